/*
 * The host's part, through the stubs/ stand-in: declares the entities, forms and history config,
 * logs a user in, registers each plugin on its operation and runs each operation once.
 */
package kd.sit.sitbp.example;

import java.util.Date;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.form.control.embedform.EmbedFormAp;
import kd.bos.metadata.form.control.embedform.EmbedFormShowParam;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.service.operation.OperationServiceImpl;
import kd.hr.hbp.business.service.history.HisModelCommonService;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.constants.history.HisModelTypeEnum;
import kd.hr.hbp.common.model.history.HisModelEntityConfig;
import kd.sit.sitbp.opplugin.web.SITFileBlockBaseDataCommAuditOp;
import kd.sit.sitbp.opplugin.web.SITNewNonTimeHisBaseDataBlockSaveOp;
import kd.sit.sitbp.opplugin.web.SITNewNonTimeHisBaseDataSaveAfterAuditOp;
import kd.sit.sitbp.opplugin.web.SITNewTimeHisBaseDataBlockSaveOp;
import kd.sit.sitbp.opplugin.web.SITNewTimeHisBaseDataSaveAfterAuditOp;

/**
 * Stands in for the host around the plugins: declare() runs first in main and in each test's
 * setUp, so the entity types, embedded forms, history config, current user and plugin
 * registrations are in place before any record is created or operation runs.
 */
public final class HostExample {

    /**
     * The user that declare() logs in; the save tests expect each stored time version to carry
     * this value as its creator.
     */
    public static final long USER_ID = 1001L;

    /** Declares everything with empty tables, logs the user in and registers the plugins. */
    public static void declare() {
        // The names after the entity bound what create and store can set on its records, so a new
        // property in a test or in main must be added here first.
        HRBaseServiceHelper.declare("bos_user", "id", "name");
        HRBaseServiceHelper.declare("hrpi_employee", "id", "name");
        // Tax files point at an employee; below, change records and certificates point at a file
        // while deductions point at an employee, matching the join fields of the embedded forms.
        HRBaseServiceHelper.declare("itc_taxfile", "id", "employee", "status");
        HRBaseServiceHelper.declare("itc_taxfilechg", "id", "taxfile", "status");
        HRBaseServiceHelper.declare("itc_deduction", "id", "employee", "status");
        HRBaseServiceHelper.declare("itc_taxcert", "id", "taxfile", "enable");
        // The third argument of each show param is the join field from the embedded entity back to
        // the file (taxfile.id) or to its employee (employee.id); the audit test expects
        // itc_taxfile to find the first three entries in this order and to leave out
        // itc_taxsummary, the one DynamicFormModel.
        MetadataDao.declareForm("itc_taxbase",
                new EmbedFormAp(new EmbedFormShowParam("itc_taxfilechg", "BaseFormModel", "taxfile.id")),
                new EmbedFormAp(new EmbedFormShowParam("itc_deduction", "BaseFormModel", "employee.id")),
                new EmbedFormAp(new EmbedFormShowParam("itc_taxcert", "BaseFormModel", "taxfile.id")),
                new EmbedFormAp(new EmbedFormShowParam("itc_taxsummary", "DynamicFormModel", "taxfile.id")));
        // Non-time base data: one record per item with a start and end date (bsed, bsled), no boid
        // or version flag.
        HRBaseServiceHelper.declare("sitbd_insurtype", "id", "name", "status", "bsed", "bsled");
        // Shared by both entities because the save tests expect saving sitbd_histaxrate records to
        // store versions in sitbd_taxrate, marked by boid and iscurrentversion and stamped with
        // creator and createtime.
        String[] timeProperties = {"id", "name", "status", "boid", "iscurrentversion", "bsed", "bsled", "creator",
                "createtime"};
        HRBaseServiceHelper.declare("sitbd_taxrate", timeProperties);
        HRBaseServiceHelper.declare("sitbd_histaxrate", timeProperties);
        // Time versions make the save check each record's dates; a test re-registers
        // ONLY_ONE_EFFECT_VERSION to turn that check off, and the next declare() restores this
        // config.
        HisModelCommonService.getInstance().register("sitbd_histaxrate",
                new HisModelEntityConfig(HisModelTypeEnum.TIME_VERSIONS));
        RequestContext.get().setCurrUserId(USER_ID);
        // Tests re-register an entity and operation with fewer plugins or none, so declare() is
        // what restores these lists before each test.
        OperationServiceImpl.register("sitbd_insurtype", "save", SITNewNonTimeHisBaseDataBlockSaveOp::new,
                SITNewNonTimeHisBaseDataSaveAfterAuditOp::new);
        OperationServiceImpl.register("sitbd_taxrate", "save", SITNewTimeHisBaseDataBlockSaveOp::new);
        OperationServiceImpl.register("sitbd_histaxrate", "save", SITNewTimeHisBaseDataSaveAfterAuditOp::new);
        OperationServiceImpl.register("itc_taxfile", "audit", SITFileBlockBaseDataCommAuditOp::new);
    }

    /** A new record of the entity with the given property and value pairs. */
    public static DynamicObject create(String entityName, Object... propertyValues) {
        DynamicObject record = new HRBaseServiceHelper(entityName).generateEmptyDynamicObject();
        for (int i = 0; i < propertyValues.length; i += 2) {
            record.set((String) propertyValues[i], propertyValues[i + 1]);
        }
        return record;
    }

    /** A new record, stored as it is. */
    public static DynamicObject store(String entityName, Object... propertyValues) {
        // Callers read the id of the returned record after saving (reload filters on it), so the
        // same object, not a copy, is returned.
        DynamicObject record = create(entityName, propertyValues);
        new HRBaseServiceHelper(entityName).saveOne(record);
        return record;
    }

    /**
     * An option carrying one variable, e.g. option("status", "C") or option("checkRightAppId",
     * "itc").
     */
    public static OperateOption option(String name, String value) {
        OperateOption option = OperateOption.create();
        option.setVariableValue(name, value);
        return option;
    }

    public static void main(String[] args) {
        declare();
        OperationServiceImpl service = new OperationServiceImpl();
        Date today = new Date();

        // Both start at status A; the status C option is what the tests expect to leave them
        // stored at C.
        DynamicObject[] insurTypes = {create("sitbd_insurtype", "name", "pension", "status", "A", "bsed", today),
                create("sitbd_insurtype", "name", "medical", "status", "A", "bsed", today)};
        print("save sitbd_insurtype with status C",
                service.localInvokeOperation("save", insurTypes, option("status", "C")));
        printStatus("sitbd_insurtype");

        DynamicObject[] taxRates = {create("sitbd_taxrate", "name", "rate 3%", "status", "A", "bsed", today),
                create("sitbd_taxrate", "name", "rate 10%", "status", "A", "bsed", today)};
        print("save sitbd_taxrate with status C", service.localInvokeOperation("save", taxRates, option("status", "C")));
        printStatus("sitbd_taxrate");

        // The second record ends on the day it starts; the validator test expects such a same-day
        // range to pass.
        DynamicObject[] hisTaxRates = {create("sitbd_histaxrate", "name", "rate 20%", "status", "A", "bsed", today),
                create("sitbd_histaxrate", "name", "rate 25%", "status", "A", "bsed", today, "bsled", today)};
        // Kept in a variable because the save writes newPkId into this option, which is read back
        // once the save returns.
        OperateOption hisOption = OperateOption.create();
        OperationResult hisResult = service.localInvokeOperation("save", hisTaxRates, hisOption);
        print("save sitbd_histaxrate, newPkId " + hisOption.getVariableValue("newPkId", null), hisResult);
        // Reads sitbd_taxrate, not sitbd_histaxrate, since that is where the saved versions land;
        // the creator filter keeps only records saved by the logged-in user.
        printStatus("sitbd_taxrate", new QFilter("creator", QCP.equals, USER_ID));

        DynamicObject employee1 = store("hrpi_employee", "name", "Li Lei");
        DynamicObject employee2 = store("hrpi_employee", "name", "Han Meimei");
        DynamicObject[] taxFiles = {store("itc_taxfile", "employee", employee1, "status", "B"),
                store("itc_taxfile", "employee", employee2, "status", "B")};
        // The change record of the first file is at A and that of the second at B; the audit test
        // expects both, and the deduction below, to end at C.
        store("itc_taxfilechg", "taxfile", taxFiles[0], "status", "A");
        store("itc_taxfilechg", "taxfile", taxFiles[1], "status", "B");
        store("itc_deduction", "employee", employee2, "status", "A");
        print("audit itc_taxfile", service.localInvokeOperation("audit", taxFiles, OperateOption.create()));
        printStatus("itc_taxfile");
        printStatus("itc_taxfilechg");
        printStatus("itc_deduction");
    }

    private static void print(String title, OperationResult result) {
        System.out.println(title + ": success " + result.isSuccess() + ", message " + result.getMessage());
    }

    /** Prints the status of each stored record of the entity that the filters match. */
    private static void printStatus(String entityName, QFilter... filters) {
        // With no filters every stored record of the entity is printed.
        for (DynamicObject record : new HRBaseServiceHelper(entityName).loadDynamicObjectArray(filters)) {
            System.out.println("  " + entityName + " " + record.getLong("id") + " status " + record.get("status"));
        }
    }
}
