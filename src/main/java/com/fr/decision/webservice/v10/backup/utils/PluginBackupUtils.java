/*
 * Backs up and restores plugins through a fixed staging path. Backup has the plugin manager write
 * into the staging folder, copies every file from there to the destination, deletes the staging
 * folder and returns the copied size in megabytes. Restore copies in the opposite direction, has
 * the plugin manager restore from the staging folder, then reloads all plugins.
 */
package com.fr.decision.webservice.v10.backup.utils;

import com.fr.io.utils.ResourceIOUtils;
import com.fr.locale.InterProviderFactory;
import com.fr.plugin.manage.PluginManager;
import com.fr.plugin.manage.control.PluginTaskResult;
import com.fr.stable.StableUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 插件备份的工具类
 */
public class PluginBackupUtils {

    /**
     * Relative resource path that both backup and restore use as their staging area.
     */
    private static String TEMP_DIR = "plugins_bakcup_temp";

    public static float backupPluginsWithTmpDir(String desDirPath) throws Exception {
        // The plugin manager must finish writing its backup before the copy starts, and the
        // staging folder is removed only once the copy has returned.
        localBackup(TEMP_DIR);
        float lastedBackupSize = backupDir(TEMP_DIR, desDirPath);
        ResourceIOUtils.delete(TEMP_DIR);
        return lastedBackupSize;
    }

    public static void restorePluginsWithTmpDir(String srcDirPath) throws Exception {
        // The stored copy is brought into the staging path first because localRestore hands the
        // plugin manager that path's real filesystem folder.
        backupDir(srcDirPath, TEMP_DIR);
        localRestore(TEMP_DIR);
        PluginManager.reload();
    }

    /**
     * 本地插件备份
     * @param desDirPath
     * @throws Exception
     */
    private static void localBackup(String desDirPath) throws Exception {
        String realPath = ResourceIOUtils.getRealPath(desDirPath);
        File desDir = new File(realPath);
        if (!desDir.exists()) {
            desDir.mkdirs();

        }
        PluginTaskResult result = PluginManager.getController().backup(desDir);
        // A failed plugin task becomes an Exception carrying the localized text of its error code
        // description.
        if ( !result.isSuccess()){
            throw new Exception(InterProviderFactory.getProvider().getLocText(result.errorCode().getDescription()));
        }
    }

    private static void localRestore(String srcDirPath) throws Exception {
        String realPath = ResourceIOUtils.getRealPath(srcDirPath);
        File srcDir = new File(realPath);
        PluginTaskResult result = PluginManager.getController().restoreBackup(srcDir);
        if ( !result.isSuccess()){
            throw new Exception(InterProviderFactory.getProvider().getLocText(result.errorCode().getDescription()));
        }
    }

    /**
     * 通用文件备份,将rootPath路径中的文件备份至desDir
     * @param rootPath
     * @param desDir
     * @return lastedBackupSize 备份后的MB大小
     */
    private static float backupDir(String rootPath, String desDir) {

        List<String> files = new ArrayList<String>();
        setAllFilesPath2List(rootPath, files);
        // Sizes are summed per file in megabytes: a 3,145,728-byte file adds 3.0.
        float lastedBackupSize = 0;
        float MB = 1024 * 1024f;

        for (String file : files) {
            InputStream is = ResourceIOUtils.read(file);
            // Files whose stream comes back null are neither counted nor copied.
            if (is != null) {
                lastedBackupSize += ResourceIOUtils.getLength(file) / MB;
                // The destination keeps each file's path relative to rootPath: with rootPath
                // "plugins_bakcup_temp", the file "plugins_bakcup_temp/x/a.jar" is written to
                // desDir/x/a.jar.
                ResourceIOUtils.write(StableUtils.pathJoin(new String[]{desDir, file.replace(rootPath + "/", "")}), is);
            }
        }
        return lastedBackupSize;
    }

    /**
     * 递归传入的rootPath路径下的文件以及文件夹，若为文件则加入files列表，若为文件夹则递归处理
     * @param rootPath
     * @param files
     */
    private static void setAllFilesPath2List(String rootPath, List<String> files) {
        // Depth-first walk: a path that is not a directory is added as is, so a single file yields
        // a one-element list.
        if (ResourceIOUtils.isDirectory(rootPath)) {
            String[] paths = ResourceIOUtils.list(rootPath);
            for (String path : paths) {
                setAllFilesPath2List(StableUtils.pathJoin(new String[]{rootPath, path}), files);
            }
        } else {
            files.add(rootPath);
        }
    }
}
