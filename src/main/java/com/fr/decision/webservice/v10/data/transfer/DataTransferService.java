/*
 * Moves platform entries between servers as zip packages. Export deduplicates the requested
 * entities, builds an export bean for each through TransferDataFactory, copies each one's
 * dependency files into the export temp directory, and records per-user progress. It then writes
 * all beans as entity.json, zips the directory, deletes it and streams the archive to the
 * response. Import runs in two steps under separate cluster locks: displayImportingData copies the
 * uploaded attachment locally and reads entity.json into display beans; importEntryData extracts
 * the whole archive, checks entry paths first, and hands the files to
 * TransferDataFactory.importWholeData. All of them work on fixed file names, so the temp paths are
 * shared by every call.
 */
package com.fr.decision.webservice.v10.data.transfer;

import com.fr.base.ServerConfig;
import com.fr.cache.Attachment;
import com.fr.cache.AttachmentSource;
import com.fr.cluster.ClusterBridge;
import com.fr.cluster.lock.ClusterLock;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.ExpandRecordType;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.base.util.CollectionUtil;
import com.fr.decision.webservice.bean.data.transfer.TransferEntityDependencyBean;
import com.fr.decision.webservice.bean.data.transfer.builder.TransferDataFactory;
import com.fr.decision.webservice.bean.data.transfer.exportation.ExportDataParameterBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.ExportEntityParameter;
import com.fr.decision.webservice.bean.data.transfer.exportation.ExportEntityRelatedResourceBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.TransferExportDataBean;
import com.fr.decision.webservice.bean.data.transfer.importation.ImportDataParameterBean;
import com.fr.decision.webservice.bean.data.transfer.importation.TransferImportDisplayDataBean;
import com.fr.decision.webservice.bean.data.transfer.importation.TransferImportResultBean;
import com.fr.decision.webservice.bean.entry.EntryBean;
import com.fr.decision.webservice.bean.entry.builder.EntryBeanBuilders;
import com.fr.decision.webservice.exception.data.transfer.TransferJsonEmptyException;
import com.fr.decision.webservice.impl.privilege.RoleTypePrivilegeProcessFactory;
import com.fr.decision.webservice.utils.DecisionStatusService;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.general.ComparatorUtils;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.workspace.WorkContext;
import com.fr.zip4j.core.ZipFile;
import com.fr.zip4j.exception.ZipException;
import com.fr.zip4j.model.FileHeader;
import com.fr.zip4j.model.ZipParameters;
import com.fr.zip4j.util.Zip4jConstants;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DataTransferService {
    /**
     * Chunk size for both file copies and response streaming: 1 * 1024 * 1024 = 1048576 bytes.
     */
    private static final int ONE_MB = 1 * 1024 * 1024;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile DataTransferService instance = null;

    /**
     * Relative name of the local copy of an uploaded attachment; display places it at the
     * workspace root, import places it inside IMPORT_TEMP_DIR.
     */
    private static final String TEMP_ZIP = "temp.zip";
    /**
     * Lock names are distinct, so a display and an import may run at once, but two displays (or
     * two imports) are serialized across cluster nodes.
     */
    private static final String CLUSTER_LOCK_DISPLAY_ACTION = "display";
    private static final String CLUSTER_LOCK_IMPORT_ACTION = "import";

    /**
     * Lazy singleton: the unsynchronized null check skips locking once created, and the second
     * check inside the lock stops two threads from both constructing.
     */
    public static DataTransferService getInstance() {
        if (null == instance) {
            synchronized (DataTransferService.class) {
                if (instance == null) {
                    instance = new DataTransferService();
                }
            }
        }
        return instance;
    }


    /**
     * 获得所有可展示导出的基础数据项目
     * @return 所有主项数据
     */
    public List<EntryBean> getAllTransferringEntries() throws Exception{
        // Starts from the entry entity types known to the privilege factory; the homepage type is
        // added on top of them.
        List<Integer> expandTypes = ArrayUtils.toList(RoleTypePrivilegeProcessFactory.getAllEntryEntityTypes());
        //补充类型 2 的主项
        expandTypes.add(Integer.valueOf(ExpandRecordType.HOMEPAGE_TYPE));


        // The types go into a HashSet, so a type listed twice only appears once in the IN
        // restriction; results come back ordered by sortIndex.
        QueryCondition queryCondition = QueryFactory.create().addSort("sortIndex").
                addRestriction(RestrictionFactory.in("expandType", new HashSet<Integer>(expandTypes)));

        List<Authority> authorityList = AuthorityContext.getInstance().getAuthorityController().find(queryCondition);

        List<EntryBean> entryBeanList = new ArrayList<>();

        // One EntryBean per authority, keeping the sortIndex order of the query.
        for (Authority authority : authorityList) {
            entryBeanList.add(EntryBeanBuilders.build(authority));
        }

        return entryBeanList;
    }

    /**
     * 根据需要导出的资源实体项目，获取与该资源实体相关的数据
     * @param exportDataParameterBean 前端传入的要导出的资源
     *
     * @return 按id去重后的相关资源集合
     */
    public List<ExportEntityRelatedResourceBean> getEntityRelatedResources(ExportDataParameterBean exportDataParameterBean) throws Exception{

        //需要导出的实体
        ExportEntityParameter[] entityParas = exportDataParameterBean.getExportEntityParams();
        // Keyed by resource id so a resource shared by several entities is returned once; a later
        // put replaces the earlier bean, and HashMap iteration means the returned order is not the
        // input order.
        Map<String, ExportEntityRelatedResourceBean> relatedResourceMap = new HashMap<>();
        if (ArrayUtils.isNotEmpty(entityParas)) {

            //获取所有资源实体的相关资源
            for (ExportEntityParameter entityPara : entityParas) {
                String entityId = entityPara.getEntityId();
                int entityType = entityPara.getEntityType();

                List<ExportEntityRelatedResourceBean> relatedResourcesList = TransferDataFactory.getEntityRelatedResources(entityId, entityType);
                // The factory may give null for an entity with no related resources; such entities
                // just add nothing.
                if (relatedResourcesList != null) {
                    for (ExportEntityRelatedResourceBean exportEntityRelatedResourceBean : relatedResourcesList) {
                        relatedResourceMap.put(exportEntityRelatedResourceBean.getId(), exportEntityRelatedResourceBean);
                    }
                }
            }
        }
        return new ArrayList<>(relatedResourceMap.values());
    }


    /**
     * 导出给定资源
     *
     * @param req 请求
     * @param res 用于输出zip文件流
     * @param userId 用户id, 用于记录用户导出数据的进度
     * @param exportDataParameterBean 传入要导出的资源实体信息
     */
    public void exportEntryData(HttpServletRequest req, HttpServletResponse res, String userId, ExportDataParameterBean exportDataParameterBean) throws Exception{

        // totalCount is the caller's figure and is used as the progress denominator; a value of
        // zero or less ends the export before anything is written to the response.
        int totalCount = exportDataParameterBean.getEntityTotalCount();
        if (totalCount <= 0) {
            FineLoggerFactory.getLogger().error ("exporting entity total count is no more than 0.");
            return;
        }


        List<TransferExportDataBean> transferExportDataBeanList = new ArrayList<>();

        //进行资源实体去重
        ExportEntityParameter[] entityParas = exportDataParameterBean.getExportEntityParams();
        if (entityParas != null) {
            // Deduplicates by entity id, the last parameter for an id winning; progress still
            // divides by totalCount, so with totalCount 4 and three unique ids the last recorded
            // value is 3/4 = 0.75.
            Map<String, ExportEntityParameter> map = new HashMap<>();
            for (ExportEntityParameter entityPara : entityParas) {
                map.put(entityPara.getEntityId(), entityPara);
            }

            entityParas = map.values().toArray(new ExportEntityParameter[0]);

            for (int i = 0; i < entityParas.length; i++) {

                // Privilege data is built into the bean only when the request asks for it.
                TransferExportDataBean transferExportDataBean =
                        TransferDataFactory.buildExportData(entityParas[i].getEntityId(), entityParas[i].getEntityType(), exportDataParameterBean.isWithPrivileges());

                if (transferExportDataBean != null) {
                    transferExportDataBeanList.add(transferExportDataBean);

                    // Each dependency file is copied into the export temp directory so it ends up
                    // in the zip next to entity.json.
                    List<TransferEntityDependencyBean> dependencies = transferExportDataBean.getDependencies();
                    if (dependencies != null) {
                        //复制依赖文件
                        for (TransferEntityDependencyBean dependency : dependencies) {
                            exportTransferDataDependency(dependency);
                        }
                    }
                }

                //进行进度记录
                DecisionStatusService.DATA_TRANSFER_PROGRESS_SERVICE.put(userId, Double.valueOf((double) (i + 1) / totalCount));
            }
        }

        // Created here as well because dependency copying may never have run, and entity.json must
        // be written inside this directory.
        File exportTempDir = new File(ResourceIOUtils.getRealPath(TransferDataFactory.EXPORT_TEMP_DIR));
        if (!exportTempDir.exists()) {
            exportTempDir.mkdirs();
        }

        //生成传输用数据到json
        String exportDataJson = (new ObjectMapper()).writeValueAsString(transferExportDataBeanList);
        // Written in the server charset, which is the same charset readZipFileFromAttach uses when
        // reading it back.
        generateExportEntityJsonFile(exportDataJson, TransferDataFactory.EXPORT_TEMP_DIR);

        String zipRealPath = ResourceIOUtils.getRealPath("resource.zip");
        // The archive is built from the directory, so import later finds entity.json under the
        // EXPORT_TEMP_DIR path inside it.
        zipExportTempDir(zipRealPath, exportTempDir);

        // The temp directory is removed before streaming; the zip itself is deleted by
        // exportZipFile after it has been sent.
        deleteDirectory(exportTempDir);
        exportZipFile(res, new File(zipRealPath));
    }

    /**
     * 获得该用户的数据转移进度
     * @param userId 用户的id 用于区分是哪个用户请求的进度消息
     * @return 进度比例
     */
    public double getDataTransferProgress(String userId) throws Exception{
        return (Double) DecisionStatusService.DATA_TRANSFER_PROGRESS_SERVICE.get(userId);
    }


    /**
     * 展示附件方式指定的资源包具体内容
     *
     * @param attachmentId 附件id
     * @return 返回的资源数据格式化后的列表
     */
    public List<TransferImportDisplayDataBean> displayImportingData(String attachmentId) {
        // The lock object is fetched outside the try so the finally block can always unlock it.
        ClusterLock clusterLock = ClusterBridge.getLockFactory().get(CLUSTER_LOCK_DISPLAY_ACTION);
        try {
            clusterLock.lock();
            // Copies the attachment to temp.zip at the workspace root and pulls out entity.json as
            // text; an empty string comes back if the archive has no such entry.
            String entityJson = readZipFileFromAttach(AttachmentSource.getAttachment(attachmentId), StableUtils.pathJoin(TransferDataFactory.EXPORT_TEMP_DIR, "entity.json"));
            ObjectMapper objectMapper = new ObjectMapper();
            List<TransferExportDataBean> transferExportDataBeanList = objectMapper.readValue(entityJson, new TypeReference<List<TransferExportDataBean>>() {});

            // Jackson returns null when the JSON is the literal null; an empty string instead
            // throws and ends in the catch below.
            if (transferExportDataBeanList == null) {
                return null;
            }


            // Each exported item becomes a display bean that also carries the original export
            // bean.
            return CollectionUtil.map(transferExportDataBeanList, new CollectionUtil.MapIteratee<TransferExportDataBean, TransferImportDisplayDataBean>() {
                @Override
                public TransferImportDisplayDataBean convert(TransferExportDataBean item) throws Exception {
                    TransferImportDisplayDataBean transferImportDisplayDataBean = TransferDataFactory.buildImportData(item);
                    transferImportDisplayDataBean.setExportData(item);
                    return transferImportDisplayDataBean;
                }
            });

        } catch (Exception e) {
            // Every failure, including unreadable or empty JSON, is logged and rethrown as
            // TransferJsonEmptyException holding the stack trace text.
            FineLoggerFactory.getLogger().error(e.getMessage());
            throw new TransferJsonEmptyException (WebServiceUtils.getStackTraceInfo(e));
        } finally {
            clusterLock.unlock();
        }
    }


    /**
     * 导入指定的主项资源
     *
     * @param importDataParameterBean 导入参数
     * @return 导入结果
     */
    public List<TransferImportResultBean> importEntryData(ImportDataParameterBean importDataParameterBean)
            throws Exception{
        ClusterLock clusterLock = ClusterBridge.getLockFactory().get(CLUSTER_LOCK_IMPORT_ACTION);
        List<TransferImportResultBean> resultBeans = new ArrayList<>();
        // Extraction target under the workspace root; the local copy of the zip is written inside
        // it too.
        File unZipDir = new File(StableUtils.pathJoin(WorkContext.getCurrent().getPath(), TransferDataFactory.IMPORT_TEMP_DIR));
        try {
            clusterLock.lock();
            String attachmentId = importDataParameterBean.getAttachId();
            Attachment attachment = AttachmentSource.getAttachment(attachmentId);

            if (!unZipDir.exists()) {
                unZipDir.mkdirs();
            }

            // Because temp.zip lives inside unZipDir, deleting that directory afterwards also
            // removes the copy.
            File localZipFile = readAttachment2Local(attachment, StableUtils.pathJoin(TransferDataFactory.IMPORT_TEMP_DIR, TEMP_ZIP));
            ZipFile zipFile = new ZipFile(localZipFile);

            // Every entry is checked before extractAll runs, so one bad entry stops the import
            // before any file is written.
            checkZipEntries(zipFile, unZipDir);
            zipFile.extractAll(unZipDir.getPath());

            // importWholeData reads the files just extracted, so it must run before the directory
            // is deleted.
            resultBeans = TransferDataFactory.importWholeData(importDataParameterBean.getImportDataBeans());

            //导入完目录之后，删除目录
            deleteDirectory(unZipDir);
            localZipFile.delete();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            // On any failure the extracted files and zip copy are removed and the original
            // exception is rethrown; the finally block still releases the lock.
            deleteDirectory(unZipDir);
            throw e;
        } finally{
            clusterLock.unlock();
        }
        return resultBeans;
    }



    /**
     * 拷贝导出数据的依赖包
     *
     * @param dependencyBean 传输资源的实体信息
     */
    private void exportTransferDataDependency(TransferEntityDependencyBean dependencyBean) {
        String originPath = dependencyBean.getOriginPath();
        String exportPath = dependencyBean.getExportPath();
        // Dependencies missing either path are skipped without a log entry.
        if (StringUtils.isEmpty(originPath) || StringUtils.isEmpty(exportPath)) {
            return;
        }


        //载入资源依赖文件

        InputStream inputStream = ResourceIOUtils.read(originPath);
        // A missing source file is logged and the rest of the export continues.
        if (inputStream == null) {
            FineLoggerFactory.getLogger().error(originPath + " inputStream is null.");
            return;
        }

        String exportRealPath = ResourceIOUtils.getRealPath(exportPath);


        //创建文件路径
        File exportPathDir = new File (ResourceIOUtils.getParent(exportRealPath));
        File exportPathFile = new File (exportRealPath);

        if (!exportPathDir.exists()) {
            exportPathDir.mkdirs();
            StableUtils.mkdirs(exportPathDir);
        }

        try {
            if (!exportPathFile.exists()) {
                // FileOutputStream in copyDependencyFile truncates the file anyway, so an existing
                // file is simply overwritten.
                exportPathFile.createNewFile();
            }
            copyDependencyFile(inputStream, exportPathFile);
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error(e.getMessage());
        }
    }

    /**
     * Copies in 1 MB chunks and closes both streams, including the source stream handed over by
     * the caller; read or write errors are logged, not passed to the export.
     */
    private void copyDependencyFile(InputStream sourceStream, File destFile) {
        OutputStream output = null;

        try {
            output = new FileOutputStream(destFile);
            byte[] buf = new byte[ONE_MB];
            int bytesRead = 0;
            while ((bytesRead = sourceStream.read(buf)) != -1) {
                output.write(buf, 0, bytesRead);
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage());
        } finally {
            if (sourceStream != null) {
                try {
                    sourceStream.close();
                } catch (IOException e) {
                    FineLoggerFactory.getLogger().error(e.getMessage());
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    FineLoggerFactory.getLogger().error(e.getMessage());
                }
            }
        }
    }

    /**
     * 生成导出数据
     *
     * @param exportDataJson 导出数据的json
     * @param exportTempDir 导出临时目录
     */
    private void generateExportEntityJsonFile(String exportDataJson, String exportTempDir) throws Exception{
        // Uses the server charset to match the reader in readZipFileFromAttach.
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
                new FileOutputStream(ResourceIOUtils.getRealPath(StableUtils.pathJoin(exportTempDir, "entity.json"))),
                ServerConfig.getInstance().getServerCharset());
        BufferedWriter writer = new BufferedWriter(outputStreamWriter);
        try {
            writer.write(exportDataJson);
            writer.flush();
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error(e.getMessage());
        } finally {
            try {
                outputStreamWriter.close();
            } catch (IOException e) {
                FineLoggerFactory.getLogger().error(e.getMessage());
            }
            try {
                writer.close();
            } catch (IOException e) {
                FineLoggerFactory.getLogger().error(e.getMessage());
            }
        }
    }

    /**
     * 打包生成zip包
     *
     * @param zipFilePath 文件路径
     * @param exportTempDir 要打包的目录
     */
    private void zipExportTempDir(String zipFilePath, File exportTempDir) {
        try {
            // zip4j creates the archive at this path when the folder is added; a ZipException is
            // only logged, so exportEntryData goes on to stream whatever exists at the path.
            ZipFile zipTempFile = new ZipFile(zipFilePath);
            ZipParameters parameters = new ZipParameters();
            //deflate 压缩
            parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
            parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
            zipTempFile.addFolder(exportTempDir, parameters);
        } catch (ZipException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * 从上传的zip包中读取指定文件的内容
     *
     * @param zipFileAttach 上传的压缩文件
     * @param fileName zip包内的文件名
     * @return 文件内容
     */
    private String readZipFileFromAttach(Attachment zipFileAttach, String fileName) throws Exception{

        // The local copy is placed at TEMP_ZIP relative to the workspace root.
        File localZipFile = readAttachment2Local(zipFileAttach, TEMP_ZIP);

        ZipFile zipFile = new ZipFile(localZipFile);

        StringBuilder stringBuilder = new StringBuilder();

        List<FileHeader> fileHeaders = zipFile.getFileHeaders();
        for (FileHeader fileHeader : fileHeaders) {

            // Entry names are compared exactly, so fileName must use the same separators as the
            // names stored in the archive.
            if (ComparatorUtils.equals(fileHeader.getFileName(), fileName)) {
                //重新载入一张zip 文件流
                BufferedReader br = null;
                try {
                    // A fresh ZipFile is opened on the same local copy to get the entry's input
                    // stream.
                    br = new BufferedReader (new InputStreamReader (new ZipFile(localZipFile).getInputStream(fileHeader),
                            ServerConfig.getInstance().getServerCharset()));
                    String line=null;

                    while ((line=br.readLine()) != null) {
                        // Each line is rejoined with "\n", so CRLF endings become LF and a
                        // trailing newline is added, which JSON parsing ignores.
                        stringBuilder.append(line).append("\n");
                    }
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error(e.getMessage());
                } finally {
                    if (br != null) {
                        try {
                            br.close();
                        } catch (IOException e) {
                            FineLoggerFactory.getLogger().error(e.getMessage());
                        }
                    }
                }

            }
        }

        // The local copy is deleted once read; if no header matched, the empty builder yields "".
        localZipFile.delete();
        return stringBuilder.toString();
    }


    /**
     * Deletes depth-first: each child is cleared recursively before deleting itself, then the
     * directory itself is removed; errors are logged only.
     */
    private void deleteDirectory(File directory) {
        try {
            if (directory.isDirectory()) {
                File[] files = directory.listFiles();
                // listFiles gives null when the directory cannot be listed, in which case only the
                // directory itself is attempted.
                if (files == null){
                    directory.delete();
                    return;
                }
                for (File f : files) {
                    deleteDirectory(f);
                    f.delete();
                }
            } else {
                directory.delete();
            }
            directory.delete();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage());
        }
    }

    /**
     * Headers and content type are set before getOutputStream, then the zip is streamed in 1 MB
     * chunks under the download name resource.zip.
     */
    private void exportZipFile(HttpServletResponse res, File transferDataZipFile) {
        byte[] tempBytes = new byte[ONE_MB];
        int byteRead = 0;
        FileInputStream fileInputStream = null;
        ServletOutputStream servletOutputStream = null;


        try {
            fileInputStream = new FileInputStream(transferDataZipFile);
            res.setContentType("application/zip");
            res.setHeader("extension", "zip");
            res.setHeader("Content-disposition", "attachment; filename=resource.zip");

            servletOutputStream = res.getOutputStream();
            while ((byteRead = fileInputStream.read(tempBytes)) != -1) {
                servletOutputStream.write(tempBytes, 0, byteRead);
            }

        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage());
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    FineLoggerFactory.getLogger().error(e.getMessage());
                }
            }
            if (servletOutputStream != null) {
                try {
                    servletOutputStream.flush();
                    servletOutputStream.close();
                } catch (IOException e) {
                    FineLoggerFactory.getLogger().error(e.getMessage());
                }
            }
            // The zip is deleted in the finally block whether or not streaming succeeded.
            transferDataZipFile.delete();
        }

    }

    /**
     * Canonical paths resolve ".." segments and links: with destDir /w/import, entry "../x"
     * resolves to /w/x, which lacks the prefix /w/import/ and throws IOException.
     */
    private void checkZipEntries(ZipFile zipFile, File destDir) throws Exception {
        String basePath = destDir.getCanonicalPath();
        // The trailing separator keeps a sibling such as /w/import2/x from passing the prefix
        // check for /w/import.
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        List<FileHeader> fileHeaders = zipFile.getFileHeaders();
        for (FileHeader fileHeader : fileHeaders) {
            String entryPath = new File(destDir, fileHeader.getFileName()).getCanonicalPath();
            if (!entryPath.equals(basePath) && !entryPath.startsWith(basePrefix)) {
                throw new IOException("zip entry is outside of the target directory: " + fileHeader.getFileName());
            }
        }
    }

    /**
     * Writes through the workspace resource API using the relative path, then returns a File for
     * the same path joined onto the workspace root.
     */
    private File readAttachment2Local(Attachment attachment, String filePath) {

        String tempFilePath = StableUtils.pathJoin(WorkContext.getCurrent().getPath(), filePath);

        File localZipFile = new File(tempFilePath);
        WorkContext.getWorkResource().write(filePath, attachment.getBytes());
        return localZipFile;
    }
}
