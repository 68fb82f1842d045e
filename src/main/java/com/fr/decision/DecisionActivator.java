/*
 * Hooks the decision module into the module lifecycle. prepare registers a product version built
 * from the module's own version and level attributes, and adds the execute and write message
 * classes under the metric key. start then refreshes resources, loads the plugin class manager,
 * registers two export tasks, a log search provider, the log timer and the email and SMS captcha
 * senders. stop unregisters two export services by name, resets the log timer and clears the
 * captcha senders.
 */
package com.fr.decision;

import com.fr.analysis.cloud.CloudAnalysisManager;
import com.fr.decision.log.ExecuteMessage;
import com.fr.decision.log.LogSearchBox;
import com.fr.decision.log.LogSearchProvider;
import com.fr.decision.log.WriteMessage;
import com.fr.decision.log.analysis.ExecuteMessageExportTask;
import com.fr.decision.log.analysis.ExecuteSqlMessageExportTask;
import com.fr.decision.webservice.impl.captcha.CaptchaEmailSender;
import com.fr.decision.webservice.impl.captcha.CaptchaSMSSender;
import com.fr.decision.webservice.impl.captcha.CaptchaSender;
import com.fr.decision.webservice.v10.log.LogService;
import com.fr.intelli.record.MetricRegistry;
import com.fr.intelli.record.scene.MetricKey;
import com.fr.module.Activator;
import com.fr.module.ModuleAttribute;
import com.fr.module.extension.Prepare;
import com.fr.stable.version.ProductVersion;
import com.fr.stable.version.ProductVersionManager;
import com.fr.web.cache.ResourceModify;

public class DecisionActivator extends Activator implements Prepare {
    @Override
    public void start() {
        ResourceModify.getInstance().update();
        // The return value is discarded; the call only forces class loading, so the manager's
        // static block registers it with PluginModule before start goes on.
        ExtraDecisionClassManager.getInstance();
        CloudAnalysisManager.registerExportService(new ExecuteMessageExportTask());
        CloudAnalysisManager.registerExportService(new ExecuteSqlMessageExportTask());
        // the log store here is the record store in FineDB
        LogSearchBox.register(new LogSearchProvider() {
            @Override
            public String markString() {
                return "swift";
            }

            @Override
            public long logTotal() {
                // The reported total is the current size of the metric store, read fresh on each
                // call rather than cached.
                return MetricRegistry.getMetric().size();
            }
        });
        LogService.getInstance().initTimer();
        CaptchaSender.registerCaptchaSenders(new CaptchaEmailSender());
        CaptchaSender.registerCaptchaSenders(new CaptchaSMSSender());
    }

    @Override
    public void stop() {
        CloudAnalysisManager.unregisterService("execute");
        CloudAnalysisManager.unregisterService("executesql");
        LogService.getInstance().resetTimer();
        CaptchaSender.reset();
    }

    @Override
    public void prepare() {
        // Version and level are read from the module's attributes, so they follow whatever the
        // module declares.
        ProductVersionManager.getInstance().register(ProductVersion.create(
                "Fine-Dec_Module_Name",
                "decision",
                getModule().getAttribute(ModuleAttribute.Version),
                getModule().getAttribute(ModuleAttribute.Level),
                "build-decision.txt"));

        addMutable(MetricKey.KEY, ExecuteMessage.class, WriteMessage.class);

    }
}
