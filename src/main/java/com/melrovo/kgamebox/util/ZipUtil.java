/*
 * Static helpers for zip archives built on java.util.zip. unzip streams every entry into a target
 * directory. zip writes a file or a whole directory tree into a new archive by recursing through
 * addEntryToZip. openEntryStream returns a stream for one entry that owns its ZipFile, and
 * listEntries returns entry names as relative File objects. No state is kept between calls.
 */
package com.melrovo.kgamebox.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtil {


    /**
     * 解压缩zip
     * @param zipfilepath zip文件路径
     * @param outdir  解压到某个目录
     */

    public static void unzip(String zipfilepath,String outdir)throws Exception{

        // ZipInputStream reads entries in the order they are stored, one local header after
        // another.
        ZipInputStream zin = new ZipInputStream(new FileInputStream(zipfilepath));
        ZipEntry entry = null;

        while ((entry = zin.getNextEntry()) != null) {
            String entryName = entry.getName();
            if(entry.isDirectory()){
                // Directory entry names end in "/"; dropping the last character turns "res/img/"
                // into "res/img".
                entryName = entryName.substring(0,entryName.length()-1);
                new File(outdir+File.separator+entryName).mkdirs();
            }else {
                File file = new File(outdir+File.separator+entryName);
                // 防止条目路径跳出解压目录
                String outPath = new File(outdir).getCanonicalPath() + File.separator;
                if (!file.getCanonicalPath().startsWith(outPath)) {
                    throw new IOException("Entry is outside of the target dir: " + entryName);
                }
                File parentFile = file.getParentFile();
                if (parentFile!=null&&!parentFile.exists()){
                    parentFile.mkdirs();
                }
                // Its return value does not matter, since FileOutputStream creates or truncates
                // the file anyway.
                file.createNewFile();
                FileOutputStream fileOut = new FileOutputStream(file);
                byte[] bytes = new byte[1024];
                int len;
                // read returns -1 at the end of the current entry, not the end of the archive.
                while ((len = zin.read(bytes))!=-1){
                    fileOut.write(bytes,0,len);
                    fileOut.flush();
                }
                fileOut.close();
            }

        }
        zin.close();
    }






    /**
     * 压缩文件或文件夹
     * @param src  待压缩文件或文件夹
     * @param out 压缩文件
     */

    public static void zip(String src,String out)throws Exception{
        //创建zip
        ZipOutputStream zip =new ZipOutputStream(new FileOutputStream(out));
        // Made absolute so getParent is not null for a bare name; "data" in "/w" gives the path
        // "/w/" and the name "data", so archive names start with "data".
        File srcFile = new File(src).getAbsoluteFile();
        addEntryToZip(srcFile.getParent()+ File.separator,srcFile.getName(), zip);
        //完成压缩
        zip.finish();
        zip.close();
    }


    /**
     * 添加文件到压缩包中,如果添加文件夹就逐级进行递归添加
     * @param path 文件所在路径
     * @param filename 文件或者文件夹名
     * @param zip 压缩流
     */

    private static void addEntryToZip(String path,String filename,ZipOutputStream zip)throws Exception{
        if(zip!=null){
            File file = new File(path+filename);
            if(file.isFile()){
                // The entry name is relative to the parent of the zipped root, e.g.
                // "data/sub/a.txt".
                ZipEntry entry = new ZipEntry(filename);
                FileInputStream fin = new FileInputStream(file);
                zip.putNextEntry(entry);
                byte[] bytes = new byte[4096];
                int len=0;
                while((len=fin.read(bytes))!=-1){
                    zip.write(bytes,0,len);
                }
                fin.close();
                zip.closeEntry();
            }else {//目录
                String[] files = file.list();
                //判断是否是空目录
                if(files.length<=0){
                    zip.putNextEntry(new ZipEntry(filename+ File.separator));
                    zip.closeEntry();
                }
                for(int i = 0;i<files.length;i++){
                    // Recurses with the path prefix unchanged and the relative name growing one
                    // level per call.
                    addEntryToZip(path,filename+ File.separator+files[i],zip);
                }
            }

        }


    }


    /**
     * 打开压缩包中某个入口的输入流
     */

    public static InputStream openEntryStream(String zip,String entry)throws Exception{
        // The ZipFile stays open while the returned stream is used; closing the stream also closes
        // the ZipFile.
        final ZipFile zipFile = new ZipFile(zip);
        try {
            ZipEntry zipEntry = zipFile.getEntry(entry);
            InputStream in = new FilterInputStream(zipFile.getInputStream(zipEntry)) {
                @Override
                public void close() throws IOException {
                    try {
                        super.close();
                    } finally {
                        zipFile.close();
                    }
                }
            };
            return in;
        } catch (Exception e) {
            zipFile.close();
            throw e;
        }
    }


    /**
     * 获取压缩文件的入口列表
     * @param cdir:是否包含目录
     * @param cfile：是否包含文件
     */

    public static List<File>listEntries(String zip,boolean cdir,boolean cfile)throws Exception{
        // The Files are bare relative names, not resolved against any directory; cdir and cfile
        // choose which kinds are kept.
        List<File> list = new ArrayList<File>();
        ZipInputStream zin = new ZipInputStream(new FileInputStream(zip));
        ZipEntry entry;
        while ((entry = zin.getNextEntry()) != null) {
            String entryName = entry.getName();
            if(entry.isDirectory()){
                // The trailing "/" is removed, as in unzip, so directory names match the form of
                // the file paths.
                entryName=entryName.substring(0,entryName.length()-1);
                File dir = new File(entryName);
                if(cdir){
                    list.add(dir);
                }
            }else {
                File file = new File(entryName);
                 if (cfile){
                     list.add(file);
                 }
            }
        }
        zin.close();
        return list;

    }


}
