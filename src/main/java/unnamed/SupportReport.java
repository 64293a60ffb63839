package unnamed;

import com.license4j.HardwareID;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JOptionPane;

/**
 * SupportReport builds a support report from
 * the LicenseSource and its ProductSettings.
 *
 * The report holds the data related to
 * the license of this installation, such as the
 * hardware ID, activation code, and license key.
 * It can be copied to the clipboard, opened as a
 * submission URL, saved to a file and loaded back.
 */
public class SupportReport
{

	public static final SimpleDateFormat dateFormat;
	public static final SimpleDateFormat timestampFormat;

	private String customerCode = "";
	private String productName = "";
	private String userName = "";
	private String userEmail = "";
	private String userCompany = "";
	private String licenseKey = "";
	private String edition = "";
	private String version = "";
	private String activationCode = null;
	private String hardwareId = ""; // computed
	private String timestamp = ""; // computed
	private String subject;
	private String submitUrl;


	private int usageCount = 0;
	private Date licenseDate = null;
	private String notes = "";
	private String contactInfo = "";
	private boolean registered = false;
	private String extraInfo = "";

	private Component parentComponent;

	private LicenseSource licenseSource;
	private File reportFile = null;


	/**
	 * Create an empty SupportReport object instance.
	 * The arguments are not used.
	 * @param parentComponent parent window
	 * @param licenseSource LicenseSource instance
	 * @param customerCode customer code
	 */
	public SupportReport (Component parentComponent, LicenseSource licenseSource, String customerCode)
	{
	    subject = stringTable[2];
	    submitUrl = stringTable[52];
		reportFile = null;
	}

	/**
	 * Create a SupportReport object instance
	 * from an existing support report file
	 * @param parentComponent parent window
	 * @param licenseSource LicenseSource instance
	 * @param customerCode customer code
	 * @param reportFile File to create this report from
	 */
	public SupportReport (Component parentComponent, LicenseSource licenseSource, String customerCode, File reportFile)
	{
	    subject = stringTable[20];
	    submitUrl = stringTable[5];
		this.reportFile = null;
		this.reportFile = reportFile;

		this.loadReport(reportFile);
	}

	/**
	 * Create a SupportReport object instance
	 * from the parent UI component and
	 * the licenseSource object that specifies
	 * the current license data set.
	 *
	 * @param parentComponent the parent component that
	 * will be used as a dialog parent.
	 * @param licenseSource the LicenseSource
	 * instance containing the current license data.
	 * @param customerCode the customer code
	 * @param keyProvider the provider of the
	 * runtime activation code data.
	 */
	public SupportReport (Component parentComponent, LicenseSource licenseSource, String customerCode, LicenseKeyProvider keyProvider)
	{
        subject = stringTable[20];
        submitUrl = stringTable[5];
		reportFile = null;

		this.parentComponent = parentComponent;
		this.licenseSource = licenseSource;
		this.customerCode = customerCode;

		ProductSettings settings = licenseSource.getSettings();

		productName = settings.getProductName();
		userName = settings.getValue(ProfileField.USER_NAME);
		userEmail = settings.getValue(ProfileField.USER_MAIL);
		userCompany = settings.getValue(ProfileField.USER_COMPANY);

		licenseKey = licenseSource.getLicenseKey();
		edition = licenseSource.getEdition();
		version = licenseSource.getVersion();

		activationCode = keyProvider.getActivationCode(true);

		hardwareId = HardwareID.getHardwareIDFromHostName();

		timestamp = this.timestampFormat.format(new Date());

        submitUrl = stringTable[5];
        subject = stringTable[20];
	}

	/**
	 * Assemble the support report fields into
	 * one concatenated formatted large string.
	 * Include all the essential fields of this
	 * class.
	 * @return single report string
	 */
	public String buildReport ()
	{
		String separator = stringTable[29];

		String useCountString ="";
		if ( usageCount > 0 )
		{
			useCountString = dateFormat.format(this.licenseDate) + stringTable[15] + usageCount + "";
		}

		String reportString = subject + separator +
				stringTable[40] + this.getCustomerCode() + separator  +
				stringTable[32] + this.timestamp + separator +
				stringTable[8] + this.edition + "" +  this.version + ""+ this.licenseKey + separator +
				stringTable[24] + this.hardwareId + separator +
				stringTable[48] + this.productName + separator +
				stringTable[39] + this.userName + stringTable[21] + this.userCompany + separator +
				stringTable[3] + this.userEmail + separator +
				stringTable[0] + this.activationCode + separator +
				stringTable[26] + useCountString + separator +
				stringTable[31] + this.notes + separator +
				stringTable[41] + this.contactInfo + separator +
				stringTable[25] + this.registered + separator +
				stringTable[14];

		return reportString;
	}

	/**
	 * Copy the single string report to the system
	 * clipboard for paste convenience
	 */
	public void copyToClipboard ()
	{
		String textPart = this.buildReport();
		StringSelection data = new StringSelection(textPart);
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		clipboard.setContents(data, null);
	}

	/**
	 * Open the submission URL with the support
	 * report in the desktop browser.
	 *
	 * @throws IOException 
	 * @throws URISyntaxException 
	 */
	public void submitReport () throws IOException, URISyntaxException
	{

		String reportText = this.buildReport();
		this.openSubmissionUrl(submitUrl, subject, reportText);

	}


    /**
     * Call the common URL opener for a web
     * service URL with formatted arguments.
     * @param baseUrl to the service interface
     * @param subject the tag line for the message
     * @param body the main text of the message
     * @throws IOException
     * @throws URISyntaxException
     */
	public void openSubmissionUrl (String baseUrl, String subject, String body) throws IOException, URISyntaxException
	{
		String urlFormat = stringTable[43];
		String urlString = String.format(urlFormat, baseUrl, urlEncode(subject), urlEncode(body));
		Desktop.getDesktop().browse(new URI(urlString));
	}

	private final static String urlEncode(String s)
	{
		try {
			String replace = "";
			String with = stringTable[42];
			return URLEncoder.encode(s, stringTable[35]).replace(replace, with);
		}
		catch (UnsupportedEncodingException e) {
			// wrap checked exception
			throw new RuntimeException(e);
		}
	}


	/**
	 * Save the current data fields as a new
	 * support report file and return true on success.
	 *
	 * @param folder the folder for the new support report
	 *
	 * @return true if successful
	 */
	public boolean saveReport(File folder)
	{

		boolean result = false;

		if ( folder != null )
		{
			String filename = null;
			String timeStampStr = this.timestamp.replace("", "");
	    	// Format the time stamp for use as a file name
	    	timeStampStr = timeStampStr.replace(" ", "");
	    	filename = this.licenseKey + "" + timeStampStr + stringTable[28];

	    	String absPathFilename = folder.getAbsolutePath() + File.separator + filename;

	    	PrintWriter out = null;

			try (FileWriter fw = new FileWriter(absPathFilename))
			{
				out = new PrintWriter(fw);
				out.println(this.buildReport());
				out.close();

	    		reportFile = new File(absPathFilename);

	    		result = true;
	    	}
	    	catch (IOException e)
	    	{
	    		// Fail to create report

				String dateTimeTitle = stringTable[49];
				String dateTimeMsg = stringTable[7] + absPathFilename;

				JOptionPane.showMessageDialog(this.parentComponent, dateTimeMsg,
						dateTimeTitle, JOptionPane.WARNING_MESSAGE);

				AppLog.log.error(stringTable[50] + AppLog.stackTraceOf(e));

				result = false;
	    	}
		}

		return result;
	}

	/**
	 * Load the report fields from a file of the
	 * same type that the saveReport method writes.
	 * Errors are logged.
	 *
	 * @param reportFile support report file to load
	 */

	public void loadReport (File reportFile)
	{
	    String filename = "";

		if ( reportFile.exists() )
		{
			// Open a new input stream for
			// the file selected
			try (FileReader reader = new FileReader(reportFile))
			{
				this.parseReport(new BufferedReader(reader));
			}
			catch(Exception e)
			{
				if (AppLog.log != null) {
					AppLog.log.error(stringTable[46] + filename + stringTable[13] +
						reportFile.getAbsolutePath());
					AppLog.log.error(AppLog.stackTraceOf(e));

				}
				else
				{
					System.err.println(stringTable[22] + filename + stringTable[33] +
						reportFile.getAbsolutePath());
				}
			}
		}
		else {
			if (AppLog.log != null) {
    			AppLog.log.error(stringTable[45] + reportFile.getAbsolutePath());
			}
			else
			{
				System.err.println(stringTable[51] + reportFile.getAbsolutePath());
			}
		}
	}

	/**
	 * Read the lines from the support report file
	 * and set the data fields from the name
	 * key specified in each line.
	 * @param in input stream open for the support report file
	 */
	public void parseReport(BufferedReader in)
	{
		String name = "";
		String param = "";

		try{
			if ( in!=null )
		{
			// Read the file and get the needed
			// report fields

			String fileLine = null;
			String regex = SupportReport.stringTable[10];
			String regexList = SupportReport.stringTable[37];

			while( (fileLine=in.readLine()) != null )
			{
				String tuple[] = fileLine.split(regex);
				if ( tuple.length > 0 )
				{
					name = tuple[0];
					if ( tuple.length == 1 )
					{
						param = "";
					}
					else {
						param = tuple[1].trim();
					}
				}
				else {
					continue;
				}

				if ( name.equals(stringTable[1]) )
				{
					this.timestamp = param;
				}
				else if ( name.equals(stringTable[9]) )
				{
					String editHashAndKey[] =  param.split("");
					if ( editHashAndKey.length > 0 )
					{
						this.edition = editHashAndKey[0].trim();
					}
					if ( editHashAndKey.length > 1 )
					{
						String verisonAndKey[] = editHashAndKey[1].split(regexList);

						if ( verisonAndKey.length > 0 )
						{
							this.version = verisonAndKey[0].trim();
						}

						if ( verisonAndKey.length > 1 )
						{
							this.licenseKey = verisonAndKey[1].trim();
						}
					}
				}
				else if ( name.equals(stringTable[34]) )
				{
					this.hardwareId = param;
				}
				else if ( name.equals(stringTable[4]) )
				{
					this.productName = param;
				}
				else if ( name.equals(stringTable[16]) )
				{
					String userCompanyName[] = param.split("");
					if ( userCompanyName.length  > 0 )
					{
						this.userName = userCompanyName[0].trim();
					}
					if ( userCompanyName.length > 1 )
					{
						this.userCompany = userCompanyName[1].trim();
					}
				}
				else if ( name.equals(stringTable[17]) )
				{
					this.userEmail = param;
				}
				else if ( name.equals(stringTable[11]) )
				{
					this.activationCode = param;
				}
				else if ( name.equals(stringTable[19]) )
				{
					String useAndDate = "";
					String useAndDateTuple[] = param.split(" ");
					if ( useAndDateTuple.length > 0 )
					{
						useAndDate = useAndDateTuple[0].trim();
					}
					if ( useAndDateTuple.length > 1 )
					{
						int startIndex = useAndDateTuple[1].indexOf("");
						int endIndex = useAndDateTuple[1].indexOf("");
						String countStr = useAndDateTuple[1].substring(startIndex+1, endIndex).trim();
						this.usageCount = Integer.valueOf(countStr);
					}

					try
					{
						this.licenseDate = dateFormat.parse(useAndDate);
					}
					catch (Exception e)
					{
						AppLog.log.error(stringTable[44]);
					}
				}
				else if ( name.equals(stringTable[27]) )
				{
					this.notes = param;
				}
				else if ( name.equals(stringTable[36]) )
				{
					this.contactInfo = param;
				}
				else if ( name.equals(stringTable[38]) )
				{
					this.registered = ( param.toLowerCase().equals(stringTable[6]) ? true : false );
				}
				else if ( name.equals(stringTable[18]) )
				{
					// line without a value to read
					continue;
				}
			}

			in.close();
		}
		else
		{
			if (AppLog.log != null) {
				AppLog.log.error(stringTable[51] + this.reportFile.getAbsolutePath());
			}
			else
			{
	    		System.err.println(stringTable[51] + this.reportFile.getAbsolutePath());
			}
		}

		}
		catch(Exception e)
		{
    		AppLog.log.error(stringTable[23] + name + stringTable[33] +
    			this.reportFile.getAbsolutePath());
    		AppLog.log.error(e.getStackTrace());
		}
	}

	/**
	 * Return the current number of usages
	 * recorded in the report.
	 * @return current use count
	 */
	public int getUsageCount() {
		return usageCount;
	}

	/**
	 * Set the current usage number.
	 *
	 * @param usageCount the current number of usages to load
	 */
	public void setUsageCount(int usageCount) {
		this.usageCount = usageCount;
	}

	/**
	 * Get the Date of the usages
	 * recorded in the report,
	 * otherwise it is null
	 * @return Date of the usages
	 */
	public Date getLicenseDate() {
		return licenseDate;
	}

	/**
	 * Set the Date object
	 * for the usages recorded in the report.
	 * @param licenseDate date of the usages
	 */
	public void setLicenseDate(Date licenseDate) {
		this.licenseDate = licenseDate;
	}

	/**
	 * Get the report notes.
	 * @return report notes
	 */
	public String getNotes() {
		return notes;
	}

	/**
	 * Set the report notes.
	 * @param notes report notes
	 */
	public void setNotes(String notes) {
		this.notes = notes;
	}

	/**
	 * Get the contact information of
	 * the user who sends the report.
	 * @return contact information string
	 */
	public String getContactInfo() {
		return contactInfo;
	}

	/**
	 * Set the contact information string
	 * of the user who sends the report.
	 *
	 * @param contactInfo contact information string
	 */
	public void setContactInfo(String contactInfo) {
		this.contactInfo = contactInfo;
	}

	/**
	 * Return true if this report
	 * is for a registered user.
	 * @return true if registered user
	 */
	public boolean getRegistered() {
		return registered;
	}

	/**
	 * Set to true if this report
	 * is for a registered user.
	 *
	 * @param registered true if registered user
	 */
	public void setRegistered(boolean registered) {
		this.registered = registered;
	}

	/**
	 * Get the reference to the report file
	 * that was loaded or saved.
	 * @return reference to file or null
	 */
	public File getReportFile() {
		return reportFile;
	}

	/**
	 * Set the report file reference.
	 * @param reportFile File reference to the report
	 */
	public void setReportFile(File reportFile) {
		this.reportFile = reportFile;
	}

	/**
	 * Get the free form extra information.
	 * @return extra information string
	 */
	public String getExtraInfo() {
		return extraInfo;
	}

	/**
	 * Set the free form text entry for
	 * extra information.
	 * @param extraInfo string field for extra information
	 */
	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	/**
	 * @return the activationCode
	 */
	public String getActivationCode() {
		return activationCode;
	}

	/**
	 * @return the productName
	 */
	public String getProductName() {
		return productName;
	}

	/**
	 * @return the timestamp
	 */
	public String getTimestamp() {
		return timestamp;
	}

	/**
	 * @return the licenseKey
	 */
	public String getLicenseKey() {
		return licenseKey;
	}

	/**
	 * @return the edition
	 */
	public String getEdition() {
		return edition;
	}

	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @return the customerCode
	 */
	public String getCustomerCode() {
		return customerCode;
	}

	/**
	 * @param customerCode the customerCode to set
	 */
	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}


    private static final String[] stringTable;
    static {
        String[] strings = new String[53];
        int count = 0;

        // Decode the string table: each block holds length-prefixed
        // segments that are XOR-ed with the block seed and a rotating key
        String[] blocks = { "", "" };
        int[] firstLengths = { 12, 36 };
        int[] seeds = { 78, 42 };
        int[] xorKeys = { 38, 123, 56, 34, 52, 115, 66 };

        for (int block = 0; block < blocks.length; block++) {
            String enc = blocks[block];
            int segmentLength = firstLengths[block];
            int seed = seeds[block];
            int pos = 0;
            while (true) {
                char[] chars = enc.substring(pos, pos + segmentLength).toCharArray();
                int i = 0;
                do {
                    chars[i] ^= (seed ^ xorKeys[i % 7]);
                    i++;
                } while (i < chars.length);
                strings[count++] = new String(chars).intern();

                pos += segmentLength;
                if (pos >= enc.length()) {
                    break;
                }
                segmentLength = enc.charAt(pos);
                pos++;
            }
        }

        stringTable = strings;
        dateFormat = new SimpleDateFormat(stringTable[12]);
        timestampFormat = new SimpleDateFormat(stringTable[47]);
    }

}
