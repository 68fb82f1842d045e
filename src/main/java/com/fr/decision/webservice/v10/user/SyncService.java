/*
 * Configures and runs the synchronization of users, departments, posts and roles from a table
 * dataset. setSyncConfig compares the stored dataset settings with the new ones and kicks out
 * online users when the sync switch or the encryption changes. When the enabled dataset changes,
 * it also clears previously synced records. It then saves the settings and re-registers a
 * repeating Quartz job keyed "syncUser"/"syncGroup". synchronize performs one sync pass, and after
 * it kicks out the users the sync action reports. The settings are shared through
 * UserDataSetConfig.
 */
package com.fr.decision.webservice.v10.user;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.type.operation.SyncOperationType;
import com.fr.decision.config.UserDataSetConfig;
import com.fr.decision.privilege.encrpt.PasswordValidatorFactory;
import com.fr.decision.sync.PlatformData;
import com.fr.decision.sync.SyncData;
import com.fr.decision.sync.SyncDetail;
import com.fr.decision.sync.TableDataSyncAction;
import com.fr.decision.webservice.bean.user.UserDataSetBean;
import com.fr.decision.webservice.exception.login.UserPwdErrorException;
import com.fr.decision.webservice.exception.user.EncryptChangeUserNotCleanupException;
import com.fr.decision.webservice.exception.user.UserDataSetChangeUserNotKickOutException;
import com.fr.decision.webservice.v10.config.ConfigService;
import com.fr.decision.webservice.v10.login.kickout.KickOutConfig;
import com.fr.decision.webservice.v10.login.kickout.KickOutUserEvent;
import com.fr.decision.webservice.v10.system.SystemService;
import com.fr.decision.webservice.v10.user.sync.SyncUserJob;
import com.fr.event.EventDispatcher;
import com.fr.file.TableDataConfig;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.DataModel;
import com.fr.intelligence.IntelligenceRuntimeException;
import com.fr.log.FineLoggerFactory;
import com.fr.scheduler.QuartzContext;
import com.fr.scheduler.ScheduleJobManager;
import com.fr.script.Calculator;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.v2.org.quartz.JobKey;
import com.fr.third.v2.org.quartz.SimpleScheduleBuilder;
import com.fr.third.v2.org.quartz.TriggerBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SyncService {
    private static volatile SyncService instance;

    /**
     * The job name and group form the single key that addSyncUserJob removes and re-adds.
     */
    private static final String SYNC_USER_JOB_NAME = "syncUser";
    private static final String SYNC_USER_JOB_GROUP = "syncGroup";

    public static SyncService getInstance() {
        if (instance == null) {
            synchronized (SyncService.class) {
                if (instance == null) {
                    instance = new SyncService();
                }
            }
        }

        return instance;
    }

    /**
     * The old settings must be read before setUserDataSetConfig saves the new ones, because every
     * comparison below relies on them.
     */
    public void setSyncConfig(String currentUserName, UserDataSetBean userDataSetBean) throws Exception {
        UserDataSetBean oldDataSerBean = ConfigService.getInstance().getUserDataSetConfig();
        // Encryption counts as changed when either the encryption type or the custom encryption
        // differs.
        boolean encryptionChanged = !ComparatorUtils.equals(oldDataSerBean.getEncryption(), userDataSetBean.getEncryption())
                || !ComparatorUtils.equals(oldDataSerBean.getCustomEncrypt(), userDataSetBean.getCustomEncrypt());
        // `!new == old` is true exactly when the switch flips. For example, old true and new false
        // give true, while old true and new true give false.
        boolean turnOnChanged = !userDataSetBean.isTurnOn() == oldDataSerBean.isTurnOn();
        if (turnOnChanged) {
            kickOutAllCurrentUsers(new UserDataSetChangeUserNotKickOutException());
        }
        // The encryption check is skipped when the switch flipped, because all users were already
        // kicked out just above.
        if (!turnOnChanged && encryptionChanged) {
            // 启用状态未变但加密方式改变时踢出所有在线用户
            kickOutAllCurrentUsers(new EncryptChangeUserNotCleanupException());
        }
        // 前后都启用数据集时踢出当前用户
        if (oldDataSerBean.isTurnOn() && userDataSetBean.isTurnOn()) {
            EventDispatcher.fire(KickOutUserEvent.KickOutUser, new KickOutConfig(currentUserName, new UserDataSetChangeUserNotKickOutException()));
        }

        String newDataSetName = userDataSetBean.getDataSetName();
        // This still holds the previous dataset name, because the save happens only at the
        // setUserDataSetConfig call below.
        String oldDataSetName = UserDataSetConfig.getInstance().getDataSetName();

        boolean turnOn = userDataSetBean.isTurnOn();
        // XOR marks a flip of the switch, read from UserDataSetConfig. The user product types are
        // cleaned up before the new settings are saved.
        boolean changeDataSetStatus = turnOn ^ UserDataSetConfig.getInstance().isTurnOn();

        if (changeDataSetStatus) {
            UserService.getInstance().cleanupUserProductType();
        }

        // Synced data is cleared only when the new settings are on and the dataset name differs.
        // Switching from "A" to "B" while on clears it, but turning sync off never does.
        boolean cleanupOldData = turnOn && !(ComparatorUtils.equals(newDataSetName, oldDataSetName));
        // If the save fails, nothing is cleared and the job is left as it was; only an error is
        // logged.
        if (ConfigService.getInstance().setUserDataSetConfig(userDataSetBean)) {
            if (cleanupOldData) {
                cleanupOldData();
                kickOutAllCurrentUsers(new UserDataSetChangeUserNotKickOutException());
            }
            // The job is re-registered even when nothing changed, which restarts its schedule from
            // now.
            addSyncUserJob();
        } else {
            FineLoggerFactory.getLogger().error("sync config set error.");
        }

    }

    /**
     * Errors are logged, not thrown, so a failed kick-out never stops the config update.
     */
    private void kickOutAllCurrentUsers(IntelligenceRuntimeException runtimeException) {
        try {
            Set<String> usernames = SystemService.getInstance().getSystemOnlineUserNames();
            if (usernames != null && !usernames.isEmpty()) {
                for (String username : usernames) {
                    EventDispatcher.fire(KickOutUserEvent.KickOutUser, new KickOutConfig(username, runtimeException));
                }
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    public void synchronize() throws Exception {
        PlatformData platformData = new PlatformData();
        SyncData syncData = new SyncData(platformData);
        String syncDsName = UserDataSetConfig.getInstance().getDataSetName();
        // The same rate value is used here as the data-model timeout (narrowed to int) and in
        // addSyncUserJob as the interval in seconds.
        long rate = UserDataSetConfig.getInstance().getRate();
        DataModel dataModel = TableDataConfig.getInstance().getTableData(syncDsName).createDataModelWithTimeout(Calculator.createCalculator(),
                new Long(rate).intValue());
        syncData.setSyncModel(dataModel);
        syncData.setDetail(createSyncDetail());
        TableDataSyncAction syncAction = new TableDataSyncAction();
        // The sync runs as personnel work on AuthorityContext, using the default password
        // validator. The action records the names of users it wants kicked out.
        AuthorityContext.getInstance().doPersonnelWork(TableDataSyncAction.
                buildWorker(syncAction, syncData, PasswordValidatorFactory.getInstance().getDefaultValidator()));
        List<String> kickOutUserNames = syncAction.getKickedUserNames();
        // Those users are kicked out with UserPwdErrorException after the work has finished.
        EventDispatcher.fire(KickOutUserEvent.KickOutUser, new KickOutConfig(kickOutUserNames, new UserPwdErrorException()));
    }

    /**
     * Copies each configured column setting into the matching index field of SyncDetail.
     */
    private SyncDetail createSyncDetail() {
        SyncDetail syncDetail = new SyncDetail();
        syncDetail.setUnIndex(UserDataSetConfig.getInstance().getUsernameColumn());
        syncDetail.setUserIdIndex(UserDataSetConfig.getInstance().getUserIdColumn());
        syncDetail.setNameIndex(UserDataSetConfig.getInstance().getRealNameColumn());
        syncDetail.setPassIndex(UserDataSetConfig.getInstance().getPasswordColumn());
        syncDetail.setEmailIndex(UserDataSetConfig.getInstance().getEmailColumn());
        syncDetail.setMobileIndex(UserDataSetConfig.getInstance().getMobileColumn());
        syncDetail.setDpIndex(UserDataSetConfig.getInstance().getDepartmentColumn());
        syncDetail.setDepIdIndex(UserDataSetConfig.getInstance().getDepartmentIdColumn());
        syncDetail.setPostIndex(UserDataSetConfig.getInstance().getPostColumn());
        syncDetail.setPostIdIndex(UserDataSetConfig.getInstance().getPostIdColumn());
        syncDetail.setRoleIndex(UserDataSetConfig.getInstance().getRoleColumn());
        syncDetail.setRoleIdIndex(UserDataSetConfig.getInstance().getRoleIdColumn());
        return syncDetail;
    }

    private void addSyncUserJob() throws Exception {
        JobKey jobKey = new JobKey(SYNC_USER_JOB_NAME, SYNC_USER_JOB_GROUP);
        // Any existing job is removed first, so at most one sync job exists and a new rate takes
        // effect.
        if (QuartzContext.getInstance().getScheduler().checkExists(jobKey)) {
            ScheduleJobManager.getInstance().removeJob(jobKey.getName(), jobKey.getGroup());
        }

        // The job is re-added only when sync is on, so turning it off leaves no job at all.
        if (UserDataSetConfig.getInstance().isTurnOn()) {
            Map<String, Object> param = new HashMap();
            TriggerBuilder triggerBuilder = TriggerBuilder.newTrigger();
            triggerBuilder.forJob(jobKey.getName(), jobKey.getGroup()).withIdentity(jobKey.getName(), jobKey.getGroup()).startNow();
            SimpleScheduleBuilder schedule = SimpleScheduleBuilder.simpleSchedule();
            // After a misfire, Quartz waits for the next scheduled time instead of firing at once.
            schedule.withMisfireHandlingInstructionNextWithExistingCount();
            // The rate is taken as seconds. For example, a rate of 60 gives an interval of 60000
            // ms, and startNow makes the first run immediate.
            schedule.withIntervalInMilliseconds(UserDataSetConfig.getInstance().getRate() * 1000L);
            schedule.repeatForever();
            triggerBuilder.withSchedule(schedule);
            ScheduleJobManager.getInstance().addJob(jobKey.getName(), jobKey.getGroup(), "sync user job", SyncUserJob.class, triggerBuilder.build(), param);
        }
    }

    /**
     * Users, custom roles, departments and posts are removed, in that order, but only those whose
     * creationType marks them as synced, so manually created records survive. The custom role with
     * id "super-user-custom-role" is excluded from the removal.
     */
    private void cleanupOldData() throws Exception {
        AuthorityContext.getInstance().getUserController().remove(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("creationType", SyncOperationType.KEY)));

        AuthorityContext.getInstance().getCustomRoleController().remove(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("creationType", SyncOperationType.KEY))
                .addRestriction(RestrictionFactory.neq("id", "super-user-custom-role")));

        AuthorityContext.getInstance().getDepartmentController().remove(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("creationType", SyncOperationType.KEY)));

        AuthorityContext.getInstance().getPostController().remove(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("creationType", SyncOperationType.KEY)));

        // Department authority values are cleared after the synced departments and posts are gone.
        AuthorityContext.getInstance().getAuthorityController().clearDepAuthorityValue(StringUtils.EMPTY, StringUtils.EMPTY);
        FineLoggerFactory.getLogger().info("user dataset name changed and sync data cleanup.");
    }
}
