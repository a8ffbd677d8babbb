/* Tests of the file-linked audit: which related records auditing tax files moves, and which it leaves. */
package kd.sit.sitbp.opplugin.web;

import static java.util.Arrays.asList;
import static kd.sit.sitbp.example.HostExample.store;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.exception.KDBizException;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.form.control.embedform.EmbedFormAp;
import kd.bos.metadata.form.control.embedform.EmbedFormShowParam;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.service.operation.OperationServiceImpl;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sit.sitbp.example.HostExample;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SITFileBlockBaseDataCommAuditOpTest {

    @BeforeEach
    void setUp() {
        HostExample.declare();
    }

    @Test
    void auditMovesTheRelatedRecordsOfTheAuditedFilesByFileAndByEmployee() {
        // The third employee belongs only to otherFile, whose related records must not move
        // because that file is not audited.
        DynamicObject[] employees = {store("hrpi_employee"), store("hrpi_employee"), store("hrpi_employee")};
        DynamicObject[] files = {store("itc_taxfile", "employee", employees[0], "status", "B"),
                store("itc_taxfile", "employee", employees[1], "status", "B")};
        DynamicObject otherFile = store("itc_taxfile", "employee", employees[2], "status", "B");
        DynamicObject[] related = {store("itc_taxfilechg", "taxfile", files[0], "status", "A"),
                store("itc_taxfilechg", "taxfile", files[1], "status", "B"),
                store("itc_deduction", "employee", employees[1], "status", "A"),
                store("itc_taxfilechg", "taxfile", otherFile, "status", "A"),
                store("itc_deduction", "employee", employees[2], "status", "B")};
        // A certificate has enable instead of status; the audit is still expected to succeed with
        // it present.
        store("itc_taxcert", "taxfile", files[0], "enable", "1");

        assertTrue(audit(files).isSuccess());
        // In order: the change records of both audited files and the deduction of the second
        // employee move to C, while the change record and deduction tied to otherFile keep A and
        // B.
        assertEquals(asList("C", "C", "C", "A", "B"), Arrays.stream(related).map(record -> reload(record).getString("status"))
                .collect(Collectors.toList()));
    }

    @Test
    void aFailedAuditOfARelatedRecordFailsTheFileAudit() {
        DynamicObject employee = store("hrpi_employee");
        store("itc_deduction", "employee", employee, "status", "B");
        OperationServiceImpl.register("itc_deduction", "audit", () -> new AbstractOperationServicePlugIn() {
            @Override
            public void onAddValidators(AddValidatorsEventArgs args) {
                args.addValidator(new AbstractValidator() {
                    @Override
                    public void validate() {
                        // Rejects the first record of every batch, so any audit of a deduction
                        // fails.
                        addErrorMessage(getDataEntities()[0], "locked");
                    }
                });
            }
        });
        try {
            // The file audit is expected to fail with the platform's generic validation message,
            // not the related record's own "locked" text.
            assertEquals("数据校验发现错误。", assertThrows(KDBizException.class,
                    () -> audit(store("itc_taxfile", "employee", employee, "status", "B"))).getMessage());
        } finally {
            // Registration outlives the test and declare() does not register an audit plugin for
            // itc_deduction, so the list is cleared here to keep the failing validator out of
            // later tests.
            OperationServiceImpl.register("itc_deduction", "audit");
        }
    }

    @Test
    void findFileDetailRelateEntityLeavesOutDynamicFormsAndReadsTheFormOfTheEntity() {
        SITFileBlockBaseDataCommAuditOp op = new SITFileBlockBaseDataCommAuditOp();
        assertEquals(asList("itc_taxfilechg", "itc_deduction", "itc_taxcert"), entityNumbers(op.findFileDetailRelateEntity("itc_taxfile")));

        // The test expects hcsi_sinsurfile to be looked up through this form, and each entry to
        // carry entityNumber, modelType and rightJoinField as declared.
        MetadataDao.declareForm("hcsi_filebase",
                new EmbedFormAp(new EmbedFormShowParam("hcsi_insurbase", "BaseFormModel", "employee.id")));
        List<Map<String, Object>> relateEntitys = op.findFileDetailRelateEntity("hcsi_sinsurfile");
        assertEquals(asList("hcsi_insurbase"), entityNumbers(relateEntitys));
        assertEquals("BaseFormModel", relateEntitys.get(0).get("modelType"));
        assertEquals("employee.id", relateEntitys.get(0).get("rightJoinField"));
    }

    private static List<Object> entityNumbers(List<Map<String, Object>> relateEntitys) {
        return relateEntitys.stream().map(conf -> conf.get("entityNumber")).collect(Collectors.toList());
    }

    private static OperationResult audit(DynamicObject... files) {
        return new OperationServiceImpl().localInvokeOperation("audit", files, OperateOption.create());
    }

    /**
     * Package-private so that the save tests share it; it throws ArrayIndexOutOfBoundsException
     * for a record that was never stored.
     */
    static DynamicObject reload(DynamicObject record) {
        return new HRBaseServiceHelper(record.getDataEntityType().getName())
                .loadDynamicObjectArray(new QFilter[]{new QFilter("id", QCP.equals, record.getLong("id"))})[0];
    }
}
