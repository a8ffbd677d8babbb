/* Stand-in for the host platform: runs an operation with the plugins registered for its entity and key. */
package kd.bos.service.operation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class OperationServiceImpl {

    private static final Map<String, List<Supplier<? extends AbstractOperationServicePlugIn>>> PLUGINS = new HashMap<>();

    /** Registers the plugins of an entity's operation, in place of any registered before. */
    @SafeVarargs
    public static void register(String entityName, String operationKey,
            Supplier<? extends AbstractOperationServicePlugIn>... plugIns) {
        PLUGINS.put(entityName + "." + operationKey, Arrays.asList(plugIns));
    }

    public OperationResult localInvokeOperation(String operationKey, DynamicObject[] dataEntities, OperateOption option) {
        OperationResult result = new OperationResult();
        if (dataEntities.length == 0) {
            return result;
        }
        String entityName = dataEntities[0].getDataEntityType().getName();
        List<AbstractOperationServicePlugIn> plugIns = PLUGINS.getOrDefault(entityName + "." + operationKey,
                Collections.emptyList()).stream().map(Supplier::get).collect(Collectors.toList());
        List<String> fieldKeys = new ArrayList<>();
        List<AbstractValidator> validators = new ArrayList<>();
        for (AbstractOperationServicePlugIn plugIn : plugIns) {
            plugIn.initialize(option, result);
            plugIn.onPreparePropertys(new PreparePropertysEventArgs(fieldKeys));
            plugIn.onAddValidators(new AddValidatorsEventArgs(validators));
        }
        ExtendedDataEntity[] extendedEntities = Arrays.stream(dataEntities).map(ExtendedDataEntity::new)
                .toArray(ExtendedDataEntity[]::new);
        for (AbstractValidator validator : validators) {
            validator.initialize(extendedEntities, option, result);
            validator.validate();
        }
        if (!result.isSuccess()) {
            result.setMessage(ResManager.loadKDString("数据校验发现错误。", "EntityOperateService_11", "bos-mservice-operation"));
        }
        DynamicObject[] valid = withoutErrors(dataEntities, result);
        if (valid.length == 0) {
            return result;
        }
        plugIns.forEach(plugIn -> plugIn.beforeExecuteOperationTransaction(new BeforeOperationArgs(valid)));
        plugIns.forEach(plugIn -> plugIn.beginOperationTransaction(new BeginOperationTransactionArgs(valid)));
        // Each record is saved on its own and no transaction is opened here. If a later plugin
        // event throws, the earlier saves stay, unlike the platform, which runs these steps inside
        // the operation's transaction.
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entityName);
        for (DynamicObject dataEntity : valid) {
            execute(operationKey, dataEntity, helper, result);
        }
        if (!result.isSuccess() && result.getMessage() == null) {
            result.setMessage(result.getAllErrorOrValidateInfo().get(0).getMessage());
        }
        DynamicObject[] done = withoutErrors(valid, result);
        plugIns.forEach(plugIn -> plugIn.endOperationTransaction(new EndOperationTransactionArgs(done)));
        plugIns.forEach(plugIn -> plugIn.afterExecuteOperationTransaction(new AfterOperationArgs(done)));
        return result;
    }

    /** The operation's own effect: save stores the record; submit moves status A to B, audit B to C. */
    private static void execute(String operationKey, DynamicObject dataEntity, HRBaseServiceHelper helper,
            OperationResult result) {
        String from = "submit".equals(operationKey) ? "A" : "audit".equals(operationKey) ? "B" : null;
        if (from != null) {
            String status = dataEntity.getString("status");
            if (!from.equals(status)) {
                result.addErrorInfo(dataEntity, operationKey + " needs status " + from + ", record "
                        + dataEntity.getLong("id") + " is in status " + status);
                return;
            }
            dataEntity.set("status", "A".equals(from) ? "B" : "C");
        }
        helper.saveOne(dataEntity);
    }

    private static DynamicObject[] withoutErrors(DynamicObject[] dataEntities, OperationResult result) {
        List<DynamicObject> failed = result.getAllErrorOrValidateInfo().stream().map(IOperateInfo::getDataEntity)
                .collect(Collectors.toList());
        return Arrays.stream(dataEntities).filter(dataEntity -> !failed.contains(dataEntity)).toArray(DynamicObject[]::new);
    }
}
