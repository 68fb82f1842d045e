/*
 * Sets up the authority subsystem over the decision database. prepare declares the authority
 * entity classes under the decision entity key. start builds a composed data checker and a
 * composed inner data operator. It initialises AuthorityContext with them and the singleton
 * DBContext, then initialises the plugin manager and the super user's custom role ids. stop
 * reverses this by unregistering the operator, destroying the plugin manager and resetting the
 * context.
 */
package com.fr.decision.authority;

import com.fr.decision.authority.checker.AuthorityDataCheckerKey;
import com.fr.decision.authority.checker.ComposedAuthorityDataChecker;
import com.fr.decision.authority.entity.AuthorityEntity;
import com.fr.decision.authority.entity.AuthorityObjectEntity;
import com.fr.decision.authority.entity.CustomRoleEntity;
import com.fr.decision.authority.entity.DepRoleEntity;
import com.fr.decision.authority.entity.DepartmentEntity;
import com.fr.decision.authority.entity.ExtraPropertyEntity;
import com.fr.decision.authority.entity.HomePageExpandAuthorityObjectEntity;
import com.fr.decision.authority.entity.PostEntity;
import com.fr.decision.authority.entity.UserEntity;
import com.fr.decision.authority.entity.UserRoleMiddleEntity;
import com.fr.decision.authority.operator.AuthorityInnerDataOperatorKey;
import com.fr.decision.authority.operator.ComposedAuthorityInnerDataOperator;
import com.fr.decision.authority.plugin.AuthorityPluginManager;
import com.fr.decision.authority.tool.AuthorityDataCheckerOperator;
import com.fr.decision.db.DecisionDBEntityKey;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.log.FineLoggerFactory;
import com.fr.module.Activator;
import com.fr.module.extension.Prepare;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.DBProvider;
import com.fr.stable.db.context.ContextOption;

public class AuthorityActivator extends Activator implements Prepare {

    /**
     * Kept in a field so stop can tell the same composed operator to unregister; it stays null
     * until start runs.
     */
    private ComposedAuthorityInnerDataOperator innerDataOperator = null;

    @Override
    public void prepare() {
        addMutable(DecisionDBEntityKey.Key,
                AuthorityEntity.class,
                AuthorityObjectEntity.class,
                CustomRoleEntity.class,
                DepartmentEntity.class,
                DepRoleEntity.class,
                ExtraPropertyEntity.class,
                HomePageExpandAuthorityObjectEntity.class,
                PostEntity.class,
                UserEntity.class,
                UserRoleMiddleEntity.class,
                ExtraPropertyEntity.class);

    }

    @Override
    public void start() {

        // One instance serves both as a checker and as an operator, so checks and inner data
        // operations share a single object.
        AuthorityDataCheckerOperator dataCheckerOperator = new AuthorityDataCheckerOperator();
        ComposedAuthorityDataChecker composedDataChecker = new ComposedAuthorityDataChecker();
        composedDataChecker.addChecker(dataCheckerOperator);
        // Checkers contributed by other modules under the checker key are appended after the
        // built-in one.
        composedDataChecker.addChecker(rightCollectMutable(AuthorityDataCheckerKey.Key));

        innerDataOperator = new ComposedAuthorityInnerDataOperator();
        innerDataOperator.addOperator(dataCheckerOperator);
        innerDataOperator.addOperator(AuthorityPluginManager.getInstance());
        innerDataOperator.addOperator(rightCollectMutable(AuthorityInnerDataOperatorKey.Key));

        try{
            // Any failure from here on is logged and swallowed, so start returns normally even
            // when the context, the plugin manager or the super user roles were not set up.
            final DBContext decisionDBContext = (DBContext) leftFindSingleton(DBContext.class);
            AuthorityContext.getInstance()
                    .init(new ContextOption() {
                        @Override
                        public DBProvider getDBProvider() {
                            return decisionDBContext;
                        }
                    }, composedDataChecker, innerDataOperator);
            // Runs only after AuthorityContext.init has succeeded, because an exception in init
            // skips the rest of the block.
            AuthorityPluginManager.getInstance().init();

            // Last step, after the context and plugin manager are ready.
            UserService.getInstance().initSuperUserCustomRoleIds();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }

    }

    @Override
    public void stop() {
        // Guards the case where stop runs without start having created the operator.
        if(innerDataOperator != null){
            innerDataOperator.onUnregisterDataOperator();
        }
        AuthorityPluginManager.getInstance().destroy();
        // Reset comes last, after the operator and plugin manager have been shut down.
        AuthorityContext.reset();
    }
}
