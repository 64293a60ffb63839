package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.apache.commons.io.FilenameUtils;
import org.jogamp.java3d.utils.geometry.Sphere;

import geometry.Direction3;
import geometry.Matrix4;
import geometry.Vector3;

public class ConfigFile {
   
   public static Matrix4 globalState;
   public static Sphere sphere;
   
   private File file;
   private String name;
   private ActionLog entries;
   public ActionLog getEntries() {
      return this.entries;
   }
   private Vector3 position = null;
   private Direction3 direction = null;
   private Double angle = 0.0;
   private static final String[] strings;
   static {
      String[] decoded = new String[3];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      char chunkLength = '\u0002';
      int pos = -1;
      while (true) {
         char[] chars = packed.substring(++pos, pos + chunkLength).toCharArray();
         // each chunk is decoded at least once before its length is checked
         int index = 0;
         do {
            int key;
            switch (index % 7) {
               case 0:
                  key = 98;
                  break;
               case 1:
                  key = 77;
                  break;
               case 2:
                  key = 83;
                  break;
               case 3:
                  key = 106;
                  break;
               case 4:
                  key = 36;
                  break;
               case 5:
                  key = 39;
                  break;
               default:
                  key = 111;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (112 ^ key));
            index++;
         } while (index < chars.length);
         decoded[count++] = new String(chars).intern();
         if ((pos += chunkLength) < packedLength) {
            chunkLength = packed.charAt(pos);
         } else break;
      }
      strings = decoded;
      globalState = new Matrix4();
      sphere = new Sphere();
   }

   public ConfigFile(File file) {
      this.file = file;
      this.setName(FilenameUtils.removeExtension(this.file.getName()).toUpperCase());
      this.entries = new ActionLog();
      this.setPosition(new Vector3(0.0, 0.0, 0.0));
      this.setDirection(new Direction3(0.0, 0.0, 0.0));
      this.setAngle(0.0);
      this.loadFile();
   }

   public File getFile() {
      return this.file;
   }

   public void setFile(File file) {
      this.file = file;
   }

   public String getName() {
      return this.name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public Vector3 getPosition() {
      return this.position;
   }

   public void setPosition(Vector3 position) {
      this.position = position;
   }

   public Direction3 getDirection() {
      return this.direction;
   }

   public void setDirection(Direction3 direction) {
      this.direction = direction;
   }

   public void setDirectionXYZ(double x, double y, double z) {
      this.direction.x = x;
      this.direction.y = y;
      this.direction.z = z;
   }

   public Double getAngle() {
      return this.angle;
   }

   public void setAngle(Double angle) {
      this.angle = angle;
   }

   public Double getAngleDegrees() {
      return 180.0 * (this.angle / Math.PI);
   }

   public void setAngleDegrees(Double degrees) {
      this.angle = degrees * Math.PI / 180.0;
   }

   private void loadFile() {
      Object f = null;
      String line = "";

      try {
         f = new FileReader(this.file);
         BufferedReader br = new BufferedReader((FileReader)f);
         while ((line = br.readLine()) != null) {
            if (line.contains(strings[1])) {
               String[] lineSplit = line.split(strings[0]);
               String value = "";
               String key = lineSplit[0].trim();
               if (lineSplit.length > 1) {
                  value = lineSplit[1].trim();
               }
               this.entries.put(key, value);
            }
         }
         br.close();
         ((FileReader)f).close();
         f = null;
      }
      catch (Exception e) {
         Log.logger.error(new StringBuilder(strings[2]).append(e).toString());
         Log.logger.error(Log.stackTrace(e));
      }
   }

}
