/*
 * Exports a directory entry and a child entry from one started platform and imports them into a
 * second platform started on another workspace. On the first platform, the child entry's view
 * authorities are held by a user, a department post and a custom role. The export writes a zip
 * into an in-memory servlet response, and that zip is placed under the second workspace's
 * attachment folder, where displayImportingData finds it by the attach id "resource". The second
 * platform gets carriers with the same names but new ids through grantView(null). The test checks
 * that the imported authority records point at these new ids. The two platforms run one after the
 * other, and the shared launcher field holds the one currently running.
 */
package com.fr.decision.webservice.v10.data.transfer;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.DeviceType;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.ViewAuthorityType;
import com.fr.decision.authority.controller.DefaultAuthorityController;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.authority.data.AuthorityRecord;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.Post;
import com.fr.decision.authority.data.User;
import com.fr.decision.webservice.bean.data.transfer.TransferEntityAuthoritiesBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.ExportDataParameterBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.ExportEntityParameter;
import com.fr.decision.webservice.bean.data.transfer.importation.ImportDataParameterBean;
import com.fr.decision.webservice.bean.data.transfer.importation.TransferImportDisplayDataBean;
import com.fr.decision.webservice.bean.data.transfer.importation.TransferImportResultBean;
import com.fr.decision.webservice.bean.entry.EntryBean;
import com.fr.startup.Launcher;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletResponse;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A full transfer behind the licence check, on the started program's service: entries with their authorities are
 * exported from one platform and imported into a fresh one that has the same user, department post and role.
 */
class DataTransferServiceTest {

    /**
     * Set inside the test, first to the exporting platform and then to the importing one; stop()
     * closes whichever is running at the end.
     */
    private static Launcher launcher;

    @AfterAll
    static void stop() throws Exception {
        launcher.stop();
    }

    @Test
    void entriesWithTheirAuthoritiesGoFromOnePlatformToAnother() throws Exception {
        // Starting here rather than in @BeforeAll lets the test stop this platform and start a
        // fresh one halfway through.
        launcher = Launcher.start(0, Files.createTempDirectory("transfer-export").toString());
        Authority folder = new Authority().parentId("decision-directory-root").displayName("Finance")
                .deviceType(new DeviceType().supportAll()).expandType(3);
        // add gives the folder the id that the child entry then uses as its parent.
        authorities().add(folder);
        Authority link = new Authority().parentId(folder.getId()).displayName("Budget")
                .deviceType(new DeviceType().supportAll()).expandType(5).path("http://localhost/budget");
        authorities().add(link);
        // Only the child entry gets view authorities; the folder carries none.
        grantView(link.getId());

        DataTransferService service = DataTransferService.getInstance();
        // Collects the ids of every entry offered for transfer; both new entries have to be among
        // them.
        Set<String> tree = new HashSet<String>();
        for (EntryBean entry : service.getAllTransferringEntries()) {
            tree.add(entry.getId());
        }
        assertTrue(tree.contains(folder.getId()) && tree.contains(link.getId()));
        // Both entries are exported together, each named by its id.
        ExportDataParameterBean parameter = new ExportDataParameterBean(new ExportEntityParameter[]{
                new ExportEntityParameter(folder.getId(), 0), new ExportEntityParameter(link.getId(), 0)}, true);
        // directories and links bring no related resources along
        assertTrue(service.getEntityRelatedResources(parameter).isEmpty());

        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // The response proxy only answers getOutputStream, so the whole zip lands in the byte
        // buffer; the export is made for the user "admin".
        service.exportEntryData(null, response(zip), "admin", parameter);
        // A progress of 1.0 right after the call shows that the export had finished before
        // exportEntryData returned.
        assertEquals(1.0, service.getDataTransferProgress("admin"));
        String json = entityJson(zip.toByteArray());
        // The exported entity JSON has to name the child entry and each carrier: the post as
        // "Finance-Clerk", the role as "Auditors", and the user through "(mover)".
        assertTrue(json.contains("\"Budget\"") && json.contains("Finance-Clerk") && json.contains("Auditors") && json.contains("(mover)"), json);
        // The first platform is stopped before the second one starts, so the two never run at
        // once.
        launcher.stop();

        File workspace = Files.createTempDirectory("transfer-import").toFile();
        // The import looks for the attachment at attach/resource/resource.zip in the workspace, so
        // the exported bytes are written there before the platform starts.
        File attachment = new File(workspace, "attach/resource/resource.zip");
        attachment.getParentFile().mkdirs();
        Files.write(attachment.toPath(), zip.toByteArray());
        launcher = Launcher.start(0, workspace.getPath());
        // Creates the same names as on the first platform but with new ids; no entry is given, so
        // nothing is granted and the import has to match carriers by name.
        List<String> carriers = grantView(null);

        List<TransferImportDisplayDataBean> infos = service.displayImportingData("resource");
        // Both exported entries are shown, read from the attachment written above.
        assertEquals(2, infos.size());
        for (TransferImportDisplayDataBean info : infos) {
            // new entries here, and every carrier of their authorities found by its name
            assertTrue(info.getEntityFullPath().isDataAttrValid());
            for (TransferEntityAuthoritiesBean authority : info.getExportData().getAuthorities()) {
                // Only the first user, department post and role of each authority are checked, as
                // grantView gives the entry one of each.
                assertTrue(authority.getUsers().get(0).isFullNameValid() && authority.getDeposts().get(0).isFullNameValid()
                        && authority.getRoles().get(0).isFullNameValid());
            }
        }
        ImportDataParameterBean importing = new ImportDataParameterBean();
        importing.setAttachId("resource");
        // The displayed beans are passed back unchanged as the selection to import.
        importing.setImportDataBeans(infos.toArray(new TransferImportDisplayDataBean[0]));
        for (TransferImportResultBean result : service.importEntryData(importing)) {
            // Each result carries its message, which the assertion shows if the import of that
            // entry failed.
            assertTrue(result.isImportResult(), result.getImportMsg());
        }

        // The imported entry has a new id, so it is looked up by its display name.
        Authority imported = authorities().findOne(QueryFactory.create().addRestriction(RestrictionFactory.eq("displayName", "Budget")));
        assertEquals("http://localhost/budget", imported.getPath());
        // The parent link survived the transfer: the imported child hangs under the imported
        // "Finance" entry.
        assertEquals("Finance", authorities().getById(imported.getParentId()).getDisplayName());
        List<String> granted = new ArrayList<String>();
        for (AuthorityRecord record : authorities().findAuthorityRecord(imported.getId())) {
            // Records held by the department root role are left out, so the list is compared only
            // against the three carriers returned by grantView.
            if (record.getRoleType() != RoleType.DEP || !"decision-dep-role-root".equals(record.getRoleId())) {
                granted.add(record.getRoleId());
            }
        }
        // Checking the same members and the same size shows that no carrier is missing and no
        // extra one was granted.
        assertTrue(granted.containsAll(carriers) && granted.size() == carriers.size(), granted + " " + carriers);
    }

    /**
     * The default authority controller holds both the entries and their authority records.
     */
    private static DefaultAuthorityController authorities() {
        return AuthorityContext.getInstance().getAuthorityController();
    }

    /**
     * Adds the user, the department post and the role; grants them the view of the entry, if one is given.
     * Returns the ids they have as authority carriers (user, department post role, custom role).
     */
    private static List<String> grantView(String entryId) throws Exception {
        User user = new User().userName("mover").realName("Mover").password("pw").enable(true);
        AuthorityContext.getInstance().getUserController().add(user);
        Department department = new Department().name("Finance").enable(true);
        AuthorityContext.getInstance().getDepartmentController().add(department);
        Post post = new Post().name("Clerk").enable(true);
        // The post is added within the department; this pair makes up the department post carrier
        // whose id is returned below.
        AuthorityContext.getInstance().getPostController().add(post, department.getId());
        CustomRole role = new CustomRole().name("Auditors").enable(true);
        AuthorityContext.getInstance().getCustomRoleController().add(role);
        // With a null entry the carriers are only created, as needed on the importing platform.
        if (entryId != null) {
            authorities().setUserAuthorityValue(user.getId(), AuthorityValue.ACCEPT, entryId, ViewAuthorityType.TYPE);
            authorities().setDepAuthorityValue(department.getId(), post.getId(), AuthorityValue.ACCEPT, entryId, ViewAuthorityType.TYPE);
            authorities().setCustomAuthorityValue(role.getId(), AuthorityValue.ACCEPT, entryId, ViewAuthorityType.TYPE);
        }
        List<String> ids = new ArrayList<String>();
        ids.add(user.getId());
        // The department post carrier is the role the controller derives from the department and
        // post ids, not the post id itself.
        ids.add(AuthorityContext.getInstance().getDepartmentController().getDepRole(department.getId(), post.getId()).getId());
        ids.add(role.getId());
        return ids;
    }

    /**
     * Builds a response whose getOutputStream writes into body; every other method of the proxy
     * returns null, so headers and a status set on it are dropped.
     */
    private static HttpServletResponse response(ByteArrayOutputStream body) {
        final ServletOutputStream out = new ServletOutputStream() {
            @Override
            public void write(int b) {
                body.write(b);
            }

            @Override
            public boolean isReady() {
                // The stream is always ready, so a writer never has to wait for a write listener.
                return true;
            }

            @Override
            public void setWriteListener(WriteListener listener) {
            }
        };
        return (HttpServletResponse) Proxy.newProxyInstance(DataTransferServiceTest.class.getClassLoader(),
                new Class<?>[]{HttpServletResponse.class}, (proxy, method, args) -> "getOutputStream".equals(method.getName()) ? out : null);
    }

    /**
     * Reads the export archive in memory and returns the UTF-8 content of the first entry whose
     * name ends with entity.json.
     */
    private static String entityJson(byte[] zip) throws Exception {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            // getNextEntry positions the stream at that entry's data, so the reads below return
            // only that entry's bytes.
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                if (entry.getName().endsWith("entity.json")) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    // read returns -1 at the end of the current zip entry, which ends the loop.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    return new String(out.toByteArray(), StandardCharsets.UTF_8);
                }
            }
        }
        // An empty result makes the caller's contains checks fail.
        return "";
    }
}
