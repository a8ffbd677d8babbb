/* Tests of the permission app ID that SITDataBaseOp and SITDataBaseValidator give their subclasses. */
package kd.sit.sitbp.opplugin.web;

import static kd.sit.sitbp.example.HostExample.create;
import static kd.sit.sitbp.example.HostExample.option;
import static org.junit.jupiter.api.Assertions.assertEquals;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.service.operation.OperationServiceImpl;
import kd.sit.sitbp.example.HostExample;
import kd.sit.sitbp.opplugin.validator.SITDataBaseValidator;

import org.junit.jupiter.api.Test;

class SITDataBaseOpTest {

    /**
     * Static because the plugin and validator are built by the service from the registered
     * supplier; the test reads them after each run, and each run overwrites them.
     */
    private static String opAppId;
    private static String validatorAppId;

    /**
     * The default "sitbp" is given in both places; the option's checkRightAppId, if present, is
     * expected to win over it.
     */
    static class CheckRightOp extends SITDataBaseOp {
        @Override
        public void onAddValidators(AddValidatorsEventArgs args) {
            opAppId = getCheckRightAppId("sitbp");
            args.addValidator(new SITDataBaseValidator() {
                @Override
                public void validate() {
                    validatorAppId = getCheckRightAppId("sitbp");
                }
            });
        }
    }

    @Test
    void theOptionsCheckRightAppIdElseTheDefault() {
        HostExample.declare();
        OperationServiceImpl.register("sitbd_insurtype", "check", CheckRightOp::new);

        // Both the plugin and its validator are expected to see the value from the same option.
        run(option("checkRightAppId", "itc"));
        assertEquals("itc", opAppId);
        assertEquals("itc", validatorAppId);

        run(OperateOption.create());
        assertEquals("sitbp", opAppId);
        assertEquals("sitbp", validatorAppId);
    }

    private static void run(OperateOption option) {
        // One new record, not stored, is enough for the check operation to run the plugin and its
        // validator.
        new OperationServiceImpl().localInvokeOperation("check", new DynamicObject[]{create("sitbd_insurtype")}, option);
    }
}
