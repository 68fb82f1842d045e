/*
 * Runs its checkers in the order they were added, all against the same ControllerSession.
 */
package com.fr.decision.authority.checker;

import com.fr.decision.authority.session.controller.ControllerSession;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 依次运行所加入的检查器
 */
public class ComposedAuthorityDataChecker implements AuthorityInitialDataChecker {

    /**
     * Accepts duplicates, so a checker that is added twice runs twice.
     */
    private List<AuthorityInitialDataChecker> checkerList = new ArrayList<AuthorityInitialDataChecker>();

    public void addChecker(AuthorityInitialDataChecker checker) {
        checkerList.add(checker);
    }

    public void addChecker(Collection<AuthorityInitialDataChecker> checkers) {
        checkerList.addAll(checkers);
    }

    @Override
    public void run(ControllerSession session) throws Exception {
        // Stops at the first checker that throws; the checkers after it do not run, and the
        // exception passes to the caller.
        for (AuthorityInitialDataChecker checker : checkerList) {
            checker.run(session);
        }
    }
}
