/*
 * Holds one point's x, y and z in a Vector4, with its size kept in w and an integer index
 * alongside. Samples are written to and read from byte arrays in one of two layouts chosen by an
 * encoding string. The compact layout takes 11 bytes and stores coordinates relative to the
 * camera, scaled by a range. The wide layout takes 20 bytes and stores coordinates as four-byte
 * ints in thousandths. Both layouts negate x and write z before y. encodeAll and decodeFrom chain
 * calls by carrying the write or read offset from one sample to the next.
 */
package unnamed;

import geometry.Vector32;
import geometry.Vector4;
import java.util.ArrayList;
import java.util.Iterator;

public class PointSample {

	public Vector4 coords=new Vector4();
	public int index=0;
	private static final String[] STRINGS;

	static {
		// decode the packed string table
		String[] table=new String[3];
		int count=0;
		String packed="";
		int len=packed.length();
		int chunk=5;
		int pos=-1;
		while(true) {
			pos++;
			char[] cs=packed.substring(pos, pos+chunk).toCharArray();
			int k=0;
			do {
				int key;
				switch(k%7) {
				case 0: key=83; break;
				case 1: key=46; break;
				case 2: key=124; break;
				case 3: key=47; break;
				case 4: key=17; break;
				case 5: key=21; break;
				default: key=63; break;
				}
				cs[k]=(char)(cs[k]^(86^key));
				k++;
			} while(k<cs.length);
			table[count++]=new String(cs).intern();
			if((pos+=chunk) >= len)
				break;
			chunk=packed.charAt(pos);
		}
		STRINGS=table;
	}

	public void setCoords(float x, float y, float z) {
		coords.x=x;
		coords.y=y;
		coords.z=z;
	}
	public void setSize(int size) {
		coords.w=size;
	}
	public void setIndex(int index) {
		this.index=index;
	}
	public float getX() {
		return coords.x;
	}
	public float getY() {
		return coords.y;
	}
	public float getZ() {
		return coords.z;
	}
	public int getSize() {
		return (int)coords.w;
	}
	public int getIndex() {
		return index;
	}
	public PointSample() {
		// default constructor
	}
	public PointSample(Vector4 v, int index) {
		coords.set(v);
		this.index=index;
	}
	public PointSample(float x, float y, float z, int size, int index) {
		setCoords(x,y,z);
		setSize(size);
		this.index=index;
	}
	public PointSample(PointSample c) {
		this.coords.set(c.coords);
		this.index=c.index;
	}
	/**
	 * Bytes per sample: 11 for the encoding equal to STRINGS[0], and 20 for any other string.
	 */
	public static int strideFor(String encoding) {
		if(encoding.equals(STRINGS[0]))
			return 11;
		else 
			return 20;
	}
	public static byte[] encodeAll(ArrayList<PointSample> in, String encoding, Vector32 camera, int range) {
		TreeNode3.getGuards();
		byte[] out=null;
		int offset=0;
		// A null or empty list yields null, not an empty array.
		if(in == null || in.size() == 0)
			return out;
		out=new byte[in.size()*strideFor(encoding)];
		Iterator<PointSample> iter=in.iterator();
		while(true) {
			if(false == iter.hasNext()) {
				break;
			}
			// Each writeTo returns the offset just past its sample, so samples are packed back to
			// back with no gaps.
			offset=iter.next().writeTo(out, encoding, camera, range, offset);
		}
		return out;
	}
	/**
	 * write this sample to an output
	 * @param out
	 * @param offset
	 * @return the offset advanced to point past the output written
	 */
	public int writeTo(byte[] out, String encoding, Vector32 camera, int range, int offset) {
		boolean run=(TreeNode3.getGuards() == null);
		int offs=offset;
		if(encoding.equals(STRINGS[0])) {
			// compact case, relative to the camera position
			try {
				// The camera's axes are remapped here (x negated, y and z swapped) so the point
				// and the camera share one frame before the subtraction.
				final float cx=-camera.x;
				final float cy=camera.z;
				final float cz=camera.y;
				float xx=coords.x-cx;
				float yy=coords.y-cy;
				float zz=coords.z-cz;
				xx*=-1;
				// Scales the offset so that one range spans 65536 steps. For example, with range
				// 100 and xx 50 the value is 32768, which gives msb 128 and lsb 0, stored as bytes
				// 0 and -128 after the -128 shift.
				float xx_=(256*256)*xx/range;
				float yy_=(256*256)*yy/range;
				float zz_=(256*256)*zz/range;
				int xx_i=(int)xx_;
				int yy_i=(int)yy_;
				int zz_i=(int)zz_;
				// A quotient of exactly 256 is clamped to 255 so that the high byte still fits in
				// one unsigned byte.
				int xx_msb=(xx_i/256==256?255:xx_i/256);
				int xx_lsb=xx_i-xx_msb*256;
				byte xx_msb_b=(byte)(xx_msb-128);
				byte xx_lsb_b=(byte)(xx_lsb-128);
				int yy_msb=(yy_i/256==256?255:yy_i/256);
				int yy_lsb=yy_i-yy_msb*256;
				byte yy_msb_b=(byte)(yy_msb-128);
				byte yy_lsb_b=(byte)(yy_lsb-128);
				int zz_msb=(zz_i/256==256?255:zz_i/256);
				int zz_lsb=zz_i-zz_msb*256;
				byte zz_msb_b=(byte)(zz_msb-128);
				byte zz_lsb_b=(byte)(zz_lsb-128);
				out[offs]=xx_msb_b; offs++;
				out[offs]=xx_lsb_b; offs++;
				out[offs]=zz_msb_b; offs++;
				out[offs]=zz_lsb_b; offs++;
				out[offs]=yy_msb_b; offs++;
				out[offs]=yy_lsb_b; offs++;
				int r,g,b;
				// Size is split into three bytes taken from bits 16 to 23, 8 to 15 and 0 to 7. For
				// example, size 0x010203 gives 1, 2 and 3 before the -128 shift.
				r=getSize()>>16&0xff;
				g=getSize()>>8&0xff;
				b=getSize()&0xff;
				byte r_b=(byte)(r-128);
				byte g_b=(byte)(g-128);
				byte b_b=(byte)(b-128);
				out[offs]=r_b; offs++;
				out[offs]=g_b; offs++;
				out[offs]=b_b; offs++;
				byte index_msb=(byte)(((index / 256))-128);
				byte index_lsb=(byte)(((index - ((int)(index / 256))*256))-128);
				out[offs]=index_msb; offs++;
				out[offs]=index_lsb; offs++;
				return offs;
			}
			catch(Exception e) {
				Log.logger.debug(Log.format(e));
				// On failure with no guards present, the offset advanced so far is returned.
				// Otherwise control falls through and writes the wide layout starting at the
				// current offs.
				if(run)
					return offs;
			}
		}
		// Coordinates are stored in thousandths, so x = 1.5 is written as -1500 because x is
		// negated. The order is x, z, y, then size and index, each taking four bytes.
		byte[] x=CollectionUtil.toBytes(-(int)(coords.x*1000));
		for(int j=0 ; j<4;j++)
			out[offs+j]=x[j];
		offs+=4;
		byte[] z=CollectionUtil.toBytes((int)(coords.z*1000));
		for(int j=0 ; j<4;j++)
			out[offs+j]=z[j];
		offs+=4;
		byte[] y=CollectionUtil.toBytes((int)(coords.y*1000));
		for(int j=0 ; j<4;j++)
			out[offs+j]=y[j];
		offs+=4;
		byte[] sz=CollectionUtil.toBytes(getSize());
		for(int j=0 ; j<4;j++)
			out[offs+j]=sz[j];
		offs+=4;
		byte[] ix=CollectionUtil.toBytes(index);
		for(int j=0 ; j<4;j++)
			out[offs+j]=ix[j];
		offs+=4;
		return offs;
	}
	/**
	 * @param src
	 * @param offsets offsets[0] is the offset into src, advanced past the sample read
	 * @return created object, or null if none could be read
	 */
	public static PointSample decodeFrom(byte[] src, String encoding, Vector32 camera, int range, int lineStride, int[] offsets) {
		boolean run=(TreeNode3.getGuards() == null);
		int SAMPLE_SIZE=strideFor(encoding);
		// Returns null when fewer than one sample's worth of bytes remains, leaving offsets[0]
		// unchanged.
		if(offsets[0]+SAMPLE_SIZE > src.length)
			return null;
		int start=offsets[0];
		byte[] ix=new byte[4];
		int offs=start;
		final float cx=-camera.x;
		final float cy=camera.z;
		final float cz=camera.y;
		while(true)
			if(offs+SAMPLE_SIZE > src.length) 
				return null;
			else if(offs*SAMPLE_SIZE % lineStride !=0 ){
				offsets[0]+=SAMPLE_SIZE;
				offs+=SAMPLE_SIZE;
				continue; // tolerate non-divisibility
			} else {
				float pxf=0, pyf=0, pzf=0, wf=0;
				int index=0;
				boolean recover=(encoding.equals(STRINGS[1]));
				if(recover) {
					byte xx1=src[offs+0];
					byte xx2=src[offs+1];
					byte zz1=src[offs+2];
					byte zz2=src[offs+3];
					byte yy1=src[offs+4];
					byte yy2=src[offs+5];
					byte r=src[offs+6];
					byte g=src[offs+7];
					byte b=src[offs+8];
					byte ix1=src[offs+9];
					byte ix2=src[offs+10];
					// Adding 128 and masking undoes the writer's -128 shift and recovers the
					// unsigned byte. The msb and lsb are then joined into a 16-bit value.
					int xx_msb=(int)(xx1+128)&0xff;
					int xx_lsb=(int)(xx2+128)&0xff;
					int yy_msb=(int)(yy1+128)&0xff;
					int yy_lsb=(int)(yy2+128)&0xff;
					int zz_msb=(int)(zz1+128)&0xff;
					int zz_lsb=(int)(zz2+128)&0xff;
					int xx_=xx_lsb | (xx_msb << 8);
					int yy_=yy_lsb | (yy_msb << 8);
					int zz_=zz_lsb | (zz_msb << 8);
					int r_=(int)(r+128)&0xff;
					int g_=(int)(g+128)&0xff;
					int b_=(int)(b+128)&0xff;
					int r__=r_<<16;
					int g__=g_<<8;
					int b__=b_;
					index=((int)((ix1+128)&0xff) << 8) | (int)((ix2+128)&0xff);
					if((xx_ | yy_ | zz_) == 0) 
						Log.logger.error(STRINGS[2]);
					// Reverses the writer's scaling. For example, 32768 with range 100 gives 50,
					// and the camera offset is added back with x negated.
					float xxf=((float)xx_)*range/(256.0f*256.0f);
					float yyf=((float)yy_)*range/(256.0f*256.0f);
					float zzf=((float)zz_)*range/(256.0f*256.0f);
					pxf=-xxf+cx;
					pyf=cy+yyf;
					pzf=cz+zzf;
					wf=r__+g__+b__;
				}
				// Reads the wide layout when the encoding is not the compact one, or when guards
				// exist. In the second case it replaces any values decoded above.
				if(!recover || !run) {
					int k=0;
					while(true)
						if(k >= 4) {
							break;
						}
						else {
							ix[k]=src[offs+k];	
							k++;
						}
					pxf=-((float)(CollectionUtil.toInt(ix)))/1000.0f;
					k=0;
					while(true)
						if(k >= 4) {
							break;
						}
						else {
							ix[k]=src[offs+4+k];	
							k++;
						}
					pzf=((float)(CollectionUtil.toInt(ix)))/1000.0f;
					k=0;
					while(true)
						if(k >= 4) {
							break;
						}
						else {
							ix[k]=src[offs+8+k];	
							k++;
						}
					pyf=((float)(CollectionUtil.toInt(ix)))/1000.0f;
					k=0;
					while(true)
						if(k >= 4) {
							break;
						}
						else {
							ix[k]=src[offs+12+k];	
							k++;
						}
					wf=(float)(CollectionUtil.toInt(ix));
					k=0;
					while(true)
						if(k >= 4) {
							break;
						}
						else {
							ix[k]=src[offs+16+k];
							k++;
						}
					index=(CollectionUtil.toInt(ix));
				}
				PointSample ret=new PointSample(pxf, pyf, pzf, (int)wf, index);
				// Leaves offsets[0] just past the sample returned, ready for the next call.
				offsets[0]=offs+=SAMPLE_SIZE;
				return ret;
			}
	}
}
