/* Tests of the save plugins of non-time and time-versioned base data and of the date validator. */
package kd.sit.sitbp.opplugin.web;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static kd.sit.sitbp.example.HostExample.create;
import static kd.sit.sitbp.example.HostExample.option;
import static kd.sit.sitbp.opplugin.web.SITFileBlockBaseDataCommAuditOpTest.reload;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.service.operation.OperationServiceImpl;
import kd.hr.hbp.business.service.history.HisModelCommonService;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.constants.history.HisModelTypeEnum;
import kd.hr.hbp.common.model.history.HisModelEntityConfig;
import kd.sit.sitbp.example.HostExample;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Each test starts from declare(), so tables are empty and the default plugins are registered
 * again, whatever an earlier test re-registered.
 */
class SITBaseDataSaveOpTest {

    /**
     * One date shared by every record so that stored bsed values compare equal to it.
     */
    private final Date today = new Date();

    @BeforeEach
    void setUp() {
        HostExample.declare();
    }

    /**
     * The same two default plugins save both records, yet only the one saved with the status C
     * option is expected to be stored at C; the other keeps A.
     */
    @Test
    void nonTimePopupSaveStoresStatusCOnlyWhenTheOptionSaysSo() {
        DynamicObject effective = create("sitbd_insurtype", "status", "A");
        DynamicObject draft = create("sitbd_insurtype", "status", "A");
        assertEquals("保存成功。", save(option("status", "C"), effective).getMessage());
        save(OperateOption.create(), draft);
        assertEquals(asList("C", "A"), statuses(effective, draft));
    }

    @Test
    void nonTimeSaveAsksForTheDatesAndStoresAStatusCCopy() {
        List<String> fieldKeys = new ArrayList<>();
        // onPreparePropertys is expected to request exactly the two date fields, in this order.
        new SITNewNonTimeHisBaseDataSaveAfterAuditOp().onPreparePropertys(new PreparePropertysEventArgs(fieldKeys));
        assertEquals(asList("bsed", "bsled"), fieldKeys);
        // With only the after-audit plugin, one save is expected to leave two stored records: a
        // status C copy first and the saved record at A, both keeping bsed.
        OperationServiceImpl.register("sitbd_insurtype", "save", SITNewNonTimeHisBaseDataSaveAfterAuditOp::new);
        assertEquals("保存成功。", save(OperateOption.create(), create("sitbd_insurtype", "bsed", today, "status", "A"))
                .getMessage());
        DynamicObject[] stored = new HRBaseServiceHelper("sitbd_insurtype").loadDynamicObjectArray(new QFilter[0]);
        assertEquals(asList("C", today, "A", today), asList(stored[0].get("status"), stored[0].get("bsed"),
                stored[1].get("status"), stored[1].get("bsed")));
    }

    @Test
    void timePopupSaveSubmitsAndAuditsOnlyWhenMadeEffective() {
        DynamicObject effective = create("sitbd_taxrate", "status", "A");
        DynamicObject cancelled = create("sitbd_taxrate", "status", "A");
        assertEquals("保存成功。", save(option("status", "C"), effective).getMessage());
        // statusCancel true keeps the record at A even though the option asks for C.
        OperateOption cancel = option("status", "C");
        cancel.setVariableValue("statusCancel", "true");
        save(cancel, cancelled);
        assertEquals(asList("C", "A"), statuses(effective, cancelled));

        DynamicObject submitted = create("sitbd_taxrate", "status", "B");
        // A batch holding a record already at B is expected to fail as a whole, with the message
        // naming that record's id, which the save has assigned by the time the assertion reads it.
        KDBizException error = assertThrows(KDBizException.class,
                () -> save(option("status", "C"), create("sitbd_taxrate", "status", "A"), submitted));
        assertTrue(error.getMessage().contains("record " + submitted.getLong("id")));
    }

    @Test
    void timeSaveMakesCurrentVersionsOfTheBaseEntityAndShowsTheirErrors() {
        OperateOption option = OperateOption.create();
        assertEquals("保存成功。", save(option, create("sitbd_histaxrate", "name", "first", "bsed", today),
                create("sitbd_histaxrate", "name", "second", "bsed", today, "bsled", today)).getMessage());
        DynamicObject[] versions = versions();
        assertEquals(asList("first", "second"), names(versions));
        // newPkId is expected to be the id of the first version stored, e.g. the version named
        // first.
        assertEquals(versions[0].getString("id"), option.getVariableValue("newPkId", null));
        for (DynamicObject version : versions) {
            assertEquals(asList("C", HostExample.USER_ID, true), asList(version.get("status"),
                    version.getLong("creator.id"), version.get("iscurrentversion")));
            assertNotNull(version.getDate("createtime"));
        }

        // Boid 999 has no stored version, so only this record is reported; the second record of
        // the batch is still saved, as a third version that becomes current while the version it
        // replaces stops being current.
        DynamicObject unknown = create("sitbd_histaxrate", "bsed", today, "boid", 999L);
        OperationResult result = save(OperateOption.create(), unknown,
                create("sitbd_histaxrate", "name", "first changed", "bsed", today, "boid", versions[0].get("boid")));
        assertEquals(asList(unknown), errorRecords(result));
        assertEquals(false, reload(versions[0]).get("iscurrentversion"));
        assertEquals(true, versions()[2].get("iscurrentversion"));
    }

    @Test
    void theValidatorChecksTheDatesUnlessOnlyOneVersionTakesEffect() {
        DynamicObject noStart = create("sitbd_histaxrate");
        // Ends a second before it starts, so it is rejected like the record with no start date.
        DynamicObject endFirst = create("sitbd_histaxrate", "bsed", today, "bsled", new Date(today.getTime() - 1000L));
        DynamicObject sameDay = create("sitbd_histaxrate", "name", "same day", "bsed", today, "bsled", today);
        assertEquals(asList(noStart, endFirst), errorRecords(save(OperateOption.create(), noStart, endFirst, sameDay)));
        assertEquals(asList("same day"), names(versions()));

        // With only one effective version the dates are not checked, so a record with no dates is
        // expected to pass.
        HisModelCommonService.getInstance().register("sitbd_histaxrate",
                new HisModelEntityConfig(HisModelTypeEnum.ONLY_ONE_EFFECT_VERSION));
        assertEquals(emptyList(), errorRecords(save(OperateOption.create(), create("sitbd_histaxrate"))));
    }

    private static OperationResult save(OperateOption option, DynamicObject... records) {
        return new OperationServiceImpl().localInvokeOperation("save", records, option);
    }

    private static DynamicObject[] versions() {
        // Versions are read from sitbd_taxrate, the entity that the sitbd_histaxrate save stores
        // into.
        return new HRBaseServiceHelper("sitbd_taxrate").loadDynamicObjectArray(new QFilter[0]);
    }

    private static List<String> statuses(DynamicObject... records) {
        // Reads the stored status, not the in-memory record, so the assertions see what the
        // operation actually saved.
        return Arrays.stream(records).map(record -> reload(record).getString("status")).collect(Collectors.toList());
    }

    private static List<String> names(DynamicObject[] records) {
        return Arrays.stream(records).map(record -> record.getString("name")).collect(Collectors.toList());
    }

    private static List<DynamicObject> errorRecords(OperationResult result) {
        // The assertions compare these with the records passed to the save, so each error is
        // expected to carry the source record itself.
        return result.getAllErrorOrValidateInfo().stream().map(IOperateInfo::getDataEntity).collect(Collectors.toList());
    }
}
