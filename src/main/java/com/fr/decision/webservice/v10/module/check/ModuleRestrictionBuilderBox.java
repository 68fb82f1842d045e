/*
 * Combines the module rules registered in the static block into single answers.
 * createCommonModuleRestriction ANDs the caller's restriction with each non-null restriction the
 * builders produce. The two filter methods return true as soon as any builder hides the given
 * module. Builders are consulted in registration order.
 */
package com.fr.decision.webservice.v10.module.check;

import com.fr.decision.authority.data.Authority;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ModuleRestrictionBuilderBox {
    private static List<ModuleRestrictionBuilder> builders;

    static {
        builders = new LinkedList<ModuleRestrictionBuilder>();
        register(new ConnectionModuleRestrictionBuilder());
        register(new TemplateModuleRestrictionBuilder());
        register(new GradeAuthorityRestrictionBuilder());
        register(new ScheduleModuleRestrictionBuilder());
        register(new MobilePlatformModuleRestrictionBuilder());
        register(new DataTransferModuleRestrictionBuilder());
    }

    private static void register(ModuleRestrictionBuilder builder) {
        builders.add(builder);
    }

    public ModuleRestrictionBuilderBox() {

    }

    public static Restriction createCommonModuleRestriction(Restriction restriction) throws Exception {
        List<Restriction> restrictions = new ArrayList<Restriction>();
        if (restriction != null) {
            restrictions.add(restriction);
        }

        Iterator<ModuleRestrictionBuilder> it = builders.iterator();

        while (it.hasNext()) {
            ModuleRestrictionBuilder builder = it.next();
            Restriction rst = builder.createRestriction();
            if (rst != null) {
                restrictions.add(rst);
            }
        }

        // Returns null rather than an empty AND when nothing contributed. For example, suppose all
        // features are supported and connection, edit-report and grade authority are all on. Then
        // the only parts left are the caller's restriction and the transference exclusion, which
        // is always present.
        return restrictions.isEmpty() ? null : RestrictionFactory.and(restrictions);
    }

    public static boolean filterInAuthorityManagement(Authority module) {
        Iterator<ModuleRestrictionBuilder> it = builders.iterator();
        ModuleRestrictionBuilder builder;
        // The loop returns true at the first builder that filters the module and false once the
        // list runs out. Builders after a match are not called.
        do {
            if (!it.hasNext()) {
                return false;
            }
            builder = it.next();
        } while (!(builder.filterInAuthorityManagement(module)));
        return true;
    }

    public static boolean filterInModuleEntry(Authority module) {
        Iterator<ModuleRestrictionBuilder> it = builders.iterator();
        ModuleRestrictionBuilder builder;
        do {
            if (!it.hasNext()) {
                return false;
            }
            builder = it.next();
        } while (!builder.filterInModuleEntry(module));
        return true;
    }
}
