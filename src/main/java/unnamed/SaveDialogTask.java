/*
 * Runnable that hides the parent window's filter menu, posts a status message, stores the
 * formatted path of the model's current file in the configuration, logs it and then shows a save
 * dialog opened at that file's parent directory. All fixed text comes from the strings table,
 * which the static initializer fills before any run.
 */
package unnamed;

/**
 * Task that hides the filter menu and opens the save dialog.
 */
class SaveDialogTask implements Runnable {
    /**
     * Main window.
     */
    final MainWindow parent;

    /**
     * Create save dialog task.
     *
     * @param parent Parent window.
     */
    SaveDialogTask(final MainWindow parent)
    {
        this.parent = parent;
    }

    @Override
    public void run()
    {
        parent.filterMenu.setVisible(false);
        // The same Messages object is shown as the status and later passed, as text, to the
        // dialog.
        Messages t = new Messages(strings[1]);

        parent.getSession().showStatus(t, 3, null);
        String v = AppInfo.format(
            AppInfo.normalize(parent.getAppModel().getFile())
        );

        parent.getConfig().put(strings[0], strings[2] +
            v
        );

        Log.LOGGER.info(strings[4] + v);
        // String.valueOf turns a null parent into the text "null" instead of throwing, so the
        // dialog always gets a non-null string.
        String directory = String.valueOf(AppInfo.normalize(parent.getAppModel().getFile()).getParent());

        SaveDialog saveDialog = new SaveDialog(
            Messages.get(strings[5], new Object[] {
        }), t.toString(), directory, parent
        );

        saveDialog.setMessageKey(strings[3]);
        saveDialog.setVisible(true);
    }

    //-----------------------------------------------------------------------
    private static final String[] strings;

    /**
     * Mask applied to the character at the given position of an encoded string.
     */
    private static int mask(int index)
    {
        // The mask repeats every seven indexes: index 9 gives 9 % 7 = 2, which returns 122.
        switch (index % 7) {
            case 0:
                return 118;
            case 1:
                return 9;
            case 2:
                return 122;
            case 3:
                return 101;
            case 4:
                return 122;
            case 5:
                return 87;
            default:
                return 105;
        }
    }

    /**
     * Each segment's characters are XORed with key ^ mask(index), then interned and stored in
     * order. The character after a segment gives the next segment's length. When the first block
     * ends, the second block is read with its own starting length and key, and the loop stops
     * after it.
     */
    static
    {
        // Two encoded blocks, each a sequence of length-prefixed segments.
        String[] decoded = new String[6];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int segmentLength = 4;
        int key = 85;
        int position = -1;
        boolean lastBlock = false;

        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;

            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();
            position += segmentLength;

            if (position < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }

            if (lastBlock) {
                break;
            }

            lastBlock = true;
            data = "";
            dataLength = data.length();
            segmentLength = 26;
            key = 78;
            position = -1;
        }

        strings = decoded;
    }
}
