package com.sdk.superfun;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
	private static Context mContext=null;
	/**
	 * Evaluated once, when the class is loaded.
	 */
	public static String sdCardPath= Environment.getExternalStorageDirectory().getAbsolutePath();
	private static final String TAG="FileUtils_xyz";
	public static boolean canShowLog=true;

	public static void init(Context context){
		mContext=context;
	}

	public static  boolean exist_file(String file_path){
		return  new File(file_path).exists();
	}

	/**
	 * Above API 18 the long getters are used; older levels use the int ones. In both cases the
	 * product is computed in long. mContext is whatever context an earlier call stored.
	 */
	public static long getSdcardAvailableSize(){
        File path=Environment.getExternalStorageDirectory();
        StatFs statFs=new StatFs(path.getPath());
        long blockSize;
        if (Build.VERSION.SDK_INT > 18) {
             blockSize=statFs.getBlockSizeLong();
            long availableBlocks=statFs.getAvailableBlocksLong();
            long availableSize=blockSize*availableBlocks;
            String sizeString= Formatter.formatFileSize(mContext,availableSize);
            showLog(TAG, "Sdcard 剩余空间 : " +sizeString);
            return availableSize;
           
        }else {
            blockSize=statFs.getBlockSize();
            long availableBlocks=statFs.getAvailableBlocks();
            long availableSize=blockSize*availableBlocks;
            String sizeString= Formatter.formatFileSize(mContext,availableSize);
            showLog(TAG, "Sdcard 剩余空间 : " +sizeString);
            return availableSize;
        }
    }
	
	
	public static  long getAssetsBeCopyDataSize(Context context,String filename){
		mContext=context;
		InputStream stream=getAssetsFileInputStream(mContext,filename);
		long copy_data_size=0;
		if(filename.endsWith(".save")){

		}
		try {
			if(stream!=null) stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return copy_data_size;
	}
	
	
	/**
	 * The first two bytes must read "PK"; otherwise the stream is closed here and an Exception is
	 * thrown. The uncompressed size is the little-endian int at offset 22 of the local file header.
	 * On IOException the stream is closed and 0 is returned.
	 */
	public static long getZipFileUncompressSize(InputStream stream) throws Exception{
		byte tag[]=new byte[2];

		try {
			stream.read(tag);
			
			String tag_s=new String(tag,0,2);
			if(!tag_s.equals("PK")){
				stream.close();
				throw new Exception("这个文件不是有效的 zip 压缩包");
			}
			
			
			byte skip[]=new byte[20];
			stream.read(skip);
			
			
			byte size[]=new byte[4];
			stream.read(size);
			
			
			int zip_size= (size[0]&0xFF) + (size[1]&0xFF)*256 + (size[2]&0xFF)*256*256+(size[3]&0xFF)*256*256*256;

			return  zip_size;
			
		} catch (IOException e) {
			stream.close();
			e.printStackTrace();
		}
		
		
		return 0;
	}
	
	
	

	
	/**
	 * Returns null when the asset cannot be opened. It also replaces the shared mContext.
	 */
	public static  InputStream getAssetsFileInputStream(Context context,String filename){
		mContext=context;
		try {
			
			return mContext.getAssets().open(filename);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return null;
	}


	/**
	 * A non-empty asset listing is treated as a directory and copied recursively; it returns false
	 * as soon as one of its files fails. An empty directory falls through to open() and fails, so
	 * this call returns false.
	 */
	public static boolean  copyFilesFassets(Context context, String oldPath, String newPath) {
		try {
			String fileNames[] = context.getAssets().list(oldPath);//获取assets目录下的所有文件及目录名
			if (fileNames.length > 0) {//如果是目录
				File file = new File(newPath);
				file.mkdirs();
				for (String fileName : fileNames) {
					if(!copyFilesFassets(context,oldPath + File.separator + fileName,newPath+File.separator+fileName)) return false;
				}
			} else {//如果是文件
				try (InputStream is = context.getAssets().open(oldPath);
					 FileOutputStream fos = new FileOutputStream(new File(newPath))) {
					byte[] buffer = new byte[1024];
					int byteCount=0;
					while((byteCount=is.read(buffer))!=-1) {//循环从输入流读取 buffer字节
						fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
						fos.flush();
					}
					fos.flush();
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}


	
	/**
	 * Copies until read returns 0 or less, then closes both streams. Errors are printed, not
	 * thrown; the result tells whether the file was written.
	 */
	public static boolean save_input_stream_2_file(InputStream from_input_stream,String to_file_path){
		 try (InputStream in=from_input_stream; FileOutputStream out=new FileOutputStream(to_file_path)) {
			int len=0;	
			byte[] buff=new byte[2048];
			
			while ( (len = in.read(buff)) > 0) {
				out.write(buff, 0, len);
				out.flush();
			}
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static void showLog(String TAG,String log){
		if(canShowLog){
			// "_xyz" is appended to the tag, so calls with TAG from this class log as
			// "FileUtils_xyz_xyz".
			Log.e(TAG+"_xyz", log);
		}
	}
	


	
	/**
	 * Reverses the byte order of num, e.g. 0x12345678 becomes 0x78563412. Sign bits shifted in for
	 * negative input do not matter, because only the low 8 bits are taken in each of the 4 rounds.
	 */
	public static  int yiwei(int num){
			int r=0;
			for(int i=0;i<4;i++){
				r<<=8;
				r+=num&0xFF;
				num>>=8;
			}
			
			return r;
		}



	
	
	
}
