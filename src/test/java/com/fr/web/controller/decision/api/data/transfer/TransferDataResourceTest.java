/*
 * Starts the program once in an empty temporary workspace, signs in as administrator, and checks
 * the data transfer both over HTTP and by calling its builders and service directly in the same
 * JVM. The launcher and client are static and shared by every test. The tests that add directories
 * leave them in place, so each one uses its own directory name. An exported directory is matched
 * on import to the existing entry by id. An import whose entity data conflicts in type with the
 * existing entry ends in a failed result rather than a thrown exception.
 */
package com.fr.web.controller.decision.api.data.transfer;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.DeviceType;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.webservice.bean.data.transfer.builder.TransferDataFactory;
import com.fr.decision.webservice.bean.data.transfer.builder.TransferInternalDataBuilders;
import com.fr.decision.webservice.bean.data.transfer.exportation.TransferExportDataBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.TransferExportEntityDataBean;
import com.fr.decision.webservice.bean.data.transfer.importation.TransferImportDataValidBean;
import com.fr.decision.webservice.bean.data.transfer.importation.TransferImportEntityBean;
import com.fr.decision.webservice.bean.data.transfer.importation.TransferImportResultBean;
import com.fr.decision.webservice.exception.data.transfer.TransferJsonEmptyException;
import com.fr.decision.webservice.v10.data.transfer.DataTransferService;
import com.fr.startup.Launcher;
import com.fr.web.controller.decision.api.ApiClient;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The data transfer: refused over HTTP without the licence; its rules on the started program's service.
 */
class TransferDataResourceTest {

    /**
     * Set in start and stopped in stop; every test runs against this one program.
     */
    private static Launcher launcher;
    private static ApiClient api;

    @BeforeAll
    static void start() throws Exception {
        launcher = Launcher.start(0, Files.createTempDirectory("transfer-test").toString());
        // Every test calls through the signed-in client that this returns.
        api = new ApiClient(launcher).signInAsAdmin();
    }

    @AfterAll
    static void stop() throws Exception {
        launcher.stop();
    }

    @Test
    void transferIsRefusedWithoutTheLicence() throws Exception {
        // The answer is JSON with an errorCode field. JsonNode.get returns null for a missing
        // field, so a successful answer fails here with a NullPointerException rather than an
        // assertion.
        assertEquals("21300010", api.json("GET", "/v10/data/transference/entry/tree", null).get("errorCode").asText());
    }

    @Test
    void anExportedEntryIsRecognisedOnImport() throws Exception {
        Authority directory = addDirectory("Reports");
        TransferExportDataBean export = TransferDataFactory.buildExportData(directory.getId(), 0, true);
        // Only the last element of the full name is checked, and it must be the directory's own
        // display name, whatever precedes it.
        String[] fullName = export.getData().getFullName();
        assertEquals("Reports", fullName[fullName.length - 1]);
        // Authorities must be present in the export even though addDirectory grants none
        // explicitly.
        assertNotNull(export.getAuthorities());

        // the same entry exists here, so the import overrides it
        TransferImportDataValidBean path = TransferDataFactory.buildImportData(export).getEntityFullPath();
        // The import resolves to the id of the directory added above, which is how it finds the
        // entry to override.
        assertEquals(directory.getId(), path.getImportDataId());
        assertFalse(path.isDataAttrValid());
    }

    @Test
    void aFileWithoutDataIsRefused() {
        // The service is called directly rather than over HTTP. A file name with no stored data
        // behind it must raise TransferJsonEmptyException, not return an empty bean.
        assertThrows(TransferJsonEmptyException.class, () -> DataTransferService.getInstance().displayImportingData("no-such-file"));
    }

    @Test
    void importOverAnEntryOfAnotherTypeFails() throws Exception {
        Authority directory = addDirectory("Sales");

        // A hand-built import entry whose entity id and full path point at the existing Sales
        // directory.
        TransferImportEntityBean link = new TransferImportEntityBean();
        link.setImportId("1");
        link.setEntityId(directory.getId());
        link.setEntityFullPath(new TransferImportDataValidBean("Sales", directory.getId(), false));
        // The entity data is built from fixed values. The test relies on them describing a type
        // that conflicts with the directory.
        link.setEntityDataBean(new TransferExportEntityDataBean("x", "decision-directory-root", "Sales", 1, 0, "http://localhost/", 1));

        // importData reports each entry's outcome in the result list instead of throwing, so the
        // single entry's result is read at index 0.
        List<TransferImportResultBean> results = new TransferInternalDataBuilders().importData(Collections.singletonList(link));
        assertFalse(results.get(0).isImportResult());
        // The failure message carries the exception's class name, which is what this matches on.
        assertTrue(results.get(0).getImportMsg().contains("TransferEntryTypeConflictException"));
    }

    /**
     * Adds a directory under the root for all device types and returns the same Authority object.
     * The tests read its getId after add. The expand type is passed as it stands.
     */
    private static Authority addDirectory(String name) throws Exception {
        Authority directory = new Authority().parentId("decision-directory-root").displayName(name)
                .deviceType(new DeviceType().supportAll()).expandType(3);
        AuthorityContext.getInstance().getAuthorityController().add(directory);
        return directory;
    }
}
