package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigLoader {

  private static final String[] strings;

  private void parseFile( String filePath ) {

    File file = new File( filePath );
    try {
      Map<String, List<String>> blocks = new HashMap<>();
      Map<String, String> fields = new HashMap<>();
      List<String> currentBlock = null;
      boolean inBlock = false;
      String currentName = "";

      String str;
      int iStr = 0;
      try( BufferedReader in = new BufferedReader( new InputStreamReader( new FileInputStream( file ) ) ) ) {
        while( ( str = in.readLine() ) != null ) {
          ++iStr;

          // начало блока
          if( str.trim().startsWith( strings[5] ) ) {
            String[] sArr = str.trim().split( " " );
            currentName = sArr[1];
            int iArr = 2;
            while( iArr < sArr.length ) {
              if( strings[3].equals( sArr[iArr].trim().toLowerCase() ) ) {
                break;
              }
              currentName += " " + sArr[iArr];
              ++iArr;
            }

            currentBlock = new ArrayList<>();
            inBlock = true;
            blocks.put( currentName, currentBlock );
            continue;
          }

          if( str.trim().startsWith( strings[0] ) ) {
            inBlock = false;
          }

          if( inBlock ) {
            currentBlock.add( str.trim() );

            // обработка поля, если есть
            if( str.trim().startsWith( strings[1] ) ) {
              String[] sArr = str.trim().split( strings[4] );
              sArr[0].trim();
              String value = sArr[1].trim();
              if( value.startsWith( "" ) ) {
                value = value.substring( 1 );
              }

              fields.put( currentName, value );
            }
          }
        }

      }

    }
    catch( Exception ex ) {
      Log.logger.error( strings[2] + filePath );
      Log.logger.error( Log.stackTrace( ex ) );
    }

  }

  // расшифровка строк класса: две части, у каждой свой ключ
  static {
    String[] pieces = new String[6];
    int index = 0;
    String input = "";
    int length = input.length();
    char size = '\u0003';
    int key = 68;
    boolean last = false;
    int pos = -1;
    while( true ) {
      pos++;
      char[] chars = input.substring( pos, pos + size ).toCharArray();
      int n = 0;
      do {
        int mask;
        switch( n % 7 ) {
          case 0: mask = 67;
                  break;
          case 1: mask = 83;
                  break;
          case 2: mask = 35;
                  break;
          case 3: mask = 21;
                  break;
          case 4: mask = 90;
                  break;
          case 5: mask = 11;
                  break;
          default: mask = 117;
                   break;
        }
        chars[n] = (char) ( chars[n] ^ ( key ^ mask ) );
        n++;
      } while( n < chars.length );
      pieces[index++] = new String( chars ).intern();
      if( ( pos += size ) < length ) {
        size = input.charAt( pos );
        continue;
      }
      if( last ) {
        break;
      }
      input = "";
      length = input.length();
      size = '\u0002';
      key = 55;
      last = true;
      pos = -1;
    }
    strings = pieces;
  }
}
