/*
 * Manages the department tree: it adds, renames and deletes departments, builds the bean lists
 * that tree and search views show, and does the same for the dep-role nodes tied to departments.
 * The client-facing root id "decision-dep-root" is turned into a null parent before storage or
 * queries, and turned back when beans are built. Reads scoped to the caller go through the
 * per-user controller from ControllerFactory, while writes, duplicate checks and id lookups use
 * the controller from AuthorityContext. Each add, edit and delete submits an operation record
 * holding the department's slash-joined path, which the private getDepartmentFullPath builds by
 * walking parent links up to the root.
 */
package com.fr.decision.webservice.v10.user;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.type.operation.ManualOperationType;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.record.OperateMessage;
import com.fr.decision.webservice.bean.user.DepartmentPostBean;
import com.fr.decision.webservice.exception.general.DuplicatedNameException;
import com.fr.decision.webservice.utils.ControllerFactory;
import com.fr.decision.webservice.utils.UserSourceFactory;
import com.fr.general.ComparatorUtils;
import com.fr.intelli.record.MetricRegistry;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DepartmentService {
    /**
     * Created lazily; volatile so that the double-checked locking in getInstance never hands out a
     * partly built instance.
     */
    private static volatile DepartmentService instance;

    public static DepartmentService getInstance() {
        if (instance == null) {
            synchronized (DepartmentService.class) {
                // Checked again under the lock, because another thread may have created the
                // instance between the first check and getting the lock.
                if (instance == null) {
                    instance = new DepartmentService();
                }
            }
        }
        return instance;
    }

    /**
     * Add department
     *   duplicate name is not allowed under same department
     *
     * @param pId      parent id
     * @param depName  department name
     * @return         add department info
     * @throws Exception
     */
    public DepartmentPostBean addDepartment(String pId, String depName) throws Exception {
        String parentId = pId;
        // Top-level departments are stored and queried with a null parent, so the root sentinel
        // must be mapped to null before it is used in the record and the duplicate query.
        if (ComparatorUtils.equals(pId, "decision-dep-root")) {
            parentId = null;
        }
        Department record = new Department()
                .name(depName)
                .parentId(parentId)
                .creationType(ManualOperationType.KEY)
                .lastOperationType(ManualOperationType.KEY)
                .enable(true);

        // The name only has to be unique among siblings: "Sales" may exist under two different
        // parents, but a second "Sales" under the same parent (or at top level, parent null)
        // raises DuplicatedNameException.
        List<Department> sameNameDeps = AuthorityContext.getInstance().getDepartmentController()
                .find(QueryFactory.create().addRestriction(RestrictionFactory.and(new Restriction[]{
                        RestrictionFactory.eq("name", depName),
                        RestrictionFactory.eq("parentId", parentId)
                })));
        if (!sameNameDeps.isEmpty()) {
            throw new DuplicatedNameException();
        }

        AuthorityContext.getInstance().getDepartmentController().add(record);
        // The path uses the original pId, because the path walk stops at either the sentinel or
        // null; for pId "decision-dep-root" and name "Sales" the logged path is just "Sales".
        MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Module-User_Manager", "Dec-Department", getDepartmentFullPath(pId, depName, "/"), "Dec-Log_Add"));
        // The second flag is false because a new department has no children yet; the parent is the
        // stored value, so it is null for a top-level department, not the sentinel.
        return new DepartmentPostBean(record.getId(), false, false, record.getParentId(), "", record.getName());
    }

    /**
     * Delete one department by id
     *
     * @param departmentId  department id
     * @throws Exception
     */
    public void deleteDepartment(String departmentId) throws Exception {

        // The path is worked out before the remove call, while the department and its parents can
        // still be read.
        MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Module-User_Manager", "Dec-Department", getDepartmentFullPath(departmentId), "Dec-Log_Delete"));

        AuthorityContext.getInstance().getDepartmentController().remove(departmentId);
    }

    /**
     * Save de department info
     *   duplicate name is not allowed under same department
     * 
     * @param departmentId  current department id
     * @param depName       department name for new
     * @throws Exception
     */
    public void editDepartment(String departmentId, String depName) throws Exception {
        Department record = AuthorityContext.getInstance().getDepartmentController().getById(departmentId);
        // Storage is queried and updated only when the name really changes; a rename to the same
        // name skips both but is still logged below.
        if (!ComparatorUtils.equals(record.getName(), depName)) {
            // Uniqueness is checked against the siblings under the record's existing parent, since
            // editing never moves a department.
            List<Department> sameNameDeps = AuthorityContext.getInstance().getDepartmentController()
                    .find(QueryFactory.create().addRestriction(RestrictionFactory.and(new Restriction[]{
                            RestrictionFactory.eq("name", depName),
                            RestrictionFactory.eq("parentId", record.getParentId())
                    })));
            if (!sameNameDeps.isEmpty()) {
                throw new DuplicatedNameException();
            }
            record.setName(depName);
            AuthorityContext.getInstance().getDepartmentController().update(record);
        }
        // Runs after the update, so the logged path shows the new name.
        MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Module-User_Manager", "Dec-Department", getDepartmentFullPath(departmentId), "Dec-Log_Update"));
    }

    public String getDepartmentFullPath(Department department, String splitter) throws Exception{
        String pId = department.getParentId();
        String depName = department.getName();
        return getDepartmentFullPath(pId, depName, splitter);
    }

    /**
     * Get department full path by departmentId
     *
     * @param departmentId  department id
     * return full path by a/b
     * @throws Exception
     */
    public String getDepartmentFullPath(String departmentId) throws Exception {
        // Returns an empty path instead of failing for an empty id, the root sentinel, or an id
        // with no stored department.
        if (StringUtils.isEmpty(departmentId)) {
            return "";
        }
        if (ComparatorUtils.equals(departmentId, "decision-dep-root")) {
            return "";
        }
        Department department = AuthorityContext.getInstance().getDepartmentController()
                .getById(departmentId);
        if (department == null) {
            return "";
        }
        String pId = department.getParentId();
        String depName = department.getName();
        return getDepartmentFullPath(pId, depName, "/");
    }

    /**
     * Get department root tree info
     *
     * @param currentUserId current user id
     * @return department root tree info
     * @throws Exception
     */
    public DepartmentPostBean getRootDepartment(String currentUserId) throws Exception {
        // The root is fetched through the caller's controller, so what comes back depends on the
        // current user.
        Department department = ControllerFactory.getInstance().getDepartmentController(currentUserId)
                .getDepartmentRoot(currentUserId);

        /**
         * Setting privileges for Department
         */
        List<AuthorityDetail> authorityDetailList = department.getAuthorityDetailList();

        // The root bean has no parent and both flags set; the privilege details come from the
        // department's authority detail list.
        DepartmentPostBean departmentBean =  new DepartmentPostBean(department.getId(), true , true, null,"", department.getName());
        ControllerFactory.setDepartmentPrivilegeDetails(departmentBean, authorityDetailList);

        return departmentBean;
    }

    /**
     * Get department list
     * by parent department id
     *
     * @param currentUserId current user id
     * @param pId parent department id
     * @throws Exception
     */
    public List<DepartmentPostBean> getDepartmentsUnderParentDepartment(String currentUserId, String pId) throws Exception {
        List<DepartmentPostBean> departmentPostBeanList = new ArrayList<DepartmentPostBean>();
        // The sentinel becomes null only for the query; the beans below keep the original pId, so
        // the client still sees children attached under "decision-dep-root".
        String parentId = pId;
        if (ComparatorUtils.equals(parentId, "decision-dep-root")) {
            parentId = null;
        }
        Department[] departments = ControllerFactory.getInstance().getDepartmentController(currentUserId)
                .getDepartmentsUnderParentDepartment(currentUserId, parentId);
        for (Department department : departments) {
            // isParent comes from a separate child query per department, made through the shared
            // controller and filtered by the available user source's condition, not through the
            // per-user controller that produced this list.
            List<Department> childDeps = AuthorityContext.getInstance().getDepartmentController()
                    .findChildren(department.getId(),UserSourceFactory.getInstance().getAvailableUserSource().createSourceCondition(null));
            boolean isParent = !childDeps.isEmpty();

            DepartmentPostBean departmentBean =  new DepartmentPostBean(department.getId(), isParent , false, pId,"", department.getName());

            /**
             * Setting privileges for Department
             */
            List<AuthorityDetail> authorityDetailList = department.getAuthorityDetailList();
            ControllerFactory.setDepartmentPrivilegeDetails(departmentBean, authorityDetailList);

            departmentPostBeanList.add(departmentBean);
        }
        return departmentPostBeanList;
    }

    /**
     * Get department list
     * by parent deprole id
     *   Get relation parent department id in order to get the corresponding department data
     * 
     * @param currentUserId current user id
     * @param pId parent deprole id
     * @throws Exception
     */
    public List<DepartmentPostBean> getDepRolesUnderParentDepRole(String currentUserId, String pId) throws Exception {
        List<DepartmentPostBean> depRoleList = new ArrayList<DepartmentPostBean>();

        // This lookup runs before the root sentinel is checked, so "decision-dep-role-root" must
        // itself resolve to a dep-role, or an empty list is returned.
        DepRole parentDepRole = AuthorityContext.getInstance().getDepartmentController().getDepRoleById(pId);
        if (parentDepRole == null) {
            FineLoggerFactory.getLogger().error("parent dep_role not exist. Pid is " + pId);
            return depRoleList;
        }
        // Position has no sub relation
        if (StringUtils.isNotEmpty(parentDepRole.getPostId())) {
            FineLoggerFactory.getLogger().error("position has none child.");
            return depRoleList;
        }

        String departmentId = parentDepRole.getDepartmentId();
        // For the dep-role root the department query uses a null parent, which lists the top-level
        // departments.
        if (ComparatorUtils.equals(pId, "decision-dep-role-root")) {
            departmentId = null;
        }
        Department[] departments = ControllerFactory.getInstance().getDepartmentController(currentUserId)
                .getDepartmentsUnderParentDepartment(currentUserId, departmentId);
        for (Department department : departments) {
            // A department's own dep-role is the one with an empty post id; departments without
            // one are logged and left out rather than failing the whole list.
            DepRole depRole = AuthorityContext.getInstance().getDepartmentController()
                    .getDepRole(department.getId(), "");
            if (depRole == null) {
                FineLoggerFactory.getLogger().error("Dep_role not exist. Department id is " + department.getId());
            } else {
                // The bean id is the dep-role id, not the department id, and every entry is marked
                // as a parent, because a department dep-role can hold children.
                DepartmentPostBean depRoleBean =  new DepartmentPostBean(depRole.getId(), true , false, pId,"", department.getName());

                /**
                 * Setting privileges for Department
                 */
                List<AuthorityDetail> authorityDetailList = department.getAuthorityDetailList();
                ControllerFactory.setDepartmentPrivilegeDetails(depRoleBean, authorityDetailList);

                depRoleList.add(depRoleBean);
            }
        }
        return depRoleList;
    }

    /**
     * search department by keyword
     *
     * @param currentUserId current user id
     * @param keyword       search key word
     * @throws Exception
     * @return list<DepartmentPostBean>
     */
    public List<DepartmentPostBean> searchDepartments(String currentUserId, String keyword) throws Exception {
        // An empty or null keyword returns an empty list without querying.
        if (StringUtils.isEmpty(keyword)) {
            return new ArrayList<>();
        }
        Department[] departments = ControllerFactory.getInstance().getDepartmentController(currentUserId)
                .searchDepartments(currentUserId, keyword);
        return departments2DepartmentPostBean(departments);
    }

    public List<DepartmentPostBean> getDepartmentTree(String currentUserId) throws Exception {
        Department[] departments = ControllerFactory.getInstance().getDepartmentController(currentUserId)
                .getDepartmentTree(currentUserId);
        return departments2DepartmentPostBean(departments);
    }

    /**
     * Collects names from the department upward and then reverses them; for "Sales" under "East"
     * under the root the list [Sales, East] becomes "East/Sales" with splitter "/". The loop ends
     * at the first parent that is null or the root sentinel.
     */
    private String getDepartmentFullPath(String pId, String depName, String splitter) throws Exception {
        List<String> paths = new ArrayList<String>();
        paths.add(depName);
        while (!ComparatorUtils.equals(pId, "decision-dep-root") && pId != null) {
            Department parentDepartment = AuthorityContext.getInstance().getDepartmentController().getById(pId);

            paths.add(parentDepartment.getName());
            pId = parentDepartment.getParentId();
        }
        Collections.reverse(paths);
        return StableUtils.join(paths.toArray(new String[0]), splitter);
    }

    /**
     * search dep_role list by keyword
     *
     * @param currentUserId current user id
     * @param keyword       search key word
     * @throws Exception
     * @return list<DepartmentPostBean>
     */
    @Deprecated
    public List<DepartmentPostBean> searchDepRoles(String currentUserId, String keyword) throws Exception {
        // Works like departments2DepartmentPostBean but returns dep-role ids, and parent ids that
        // are also dep-role ids.
        List<DepartmentPostBean> departmentBeanList = new ArrayList<DepartmentPostBean>();
        if (StringUtils.isEmpty(keyword)) {
            return departmentBeanList;
        }
        Department[] departments = ControllerFactory.getInstance().getDepartmentController(currentUserId)
                .searchDepartments(currentUserId, keyword);
        for (Department department : departments) {
            String parentId = department.getParentId();
            String id = department.getId();
            // A department with neither parent nor id is the root and becomes the dep-role root
            // node.
            if (StringUtils.isEmpty(parentId) && StringUtils.isEmpty(id)) {
                departmentBeanList.add(new DepartmentPostBean("decision-dep-role-root", true , true, null,"", department.getName()));
            } else {
                // A top-level department gets the dep-role root sentinel as its parent so that it
                // attaches under that node.
                if (StringUtils.isEmpty(parentId) && StringUtils.isNotEmpty(id)) {
                    parentId = "decision-dep-role-root";
                } else {
                    // Otherwise the parent department's dep-role (empty post id) gives the parent
                    // id; when it is missing, the department is skipped with a debug log.
                    DepRole parentDepRole = AuthorityContext.getInstance().getDepartmentController().getDepRole(parentId, "");

                    if (parentDepRole == null) {
                        FineLoggerFactory.getLogger().debug("parent dep_role not exist. Pid is {}",parentId);
                        continue;
                    }
                    parentId = parentDepRole.getId();
                }

                DepRole depRole = AuthorityContext.getInstance().getDepartmentController().getDepRole(department.getId(), "");
                DepartmentPostBean departmentPostBean = new DepartmentPostBean(depRole.getId(), true , true, parentId,
                        "", department.getName());
                departmentBeanList.add(departmentPostBean);
            }
        }
        return departmentBeanList;
    }

    /**
     * Turns departments into beans with every entry marked as a parent. An entry with neither
     * parent nor id becomes the "decision-dep-root" node, and a top-level entry with an id gets
     * that sentinel as its parent, so the flat result can be rebuilt into one tree.
     */
    private List<DepartmentPostBean> departments2DepartmentPostBean(Department[] departments) throws Exception {
        List<DepartmentPostBean> departmentBeanList = new ArrayList<DepartmentPostBean>();
        for (Department department : departments) {
            String parentId = department.getParentId();
            String id = department.getId();
            if (StringUtils.isEmpty(parentId) && StringUtils.isEmpty(id)) {
                departmentBeanList.add(new DepartmentPostBean("decision-dep-root", true , true, null,"", department.getName()));
            } else{
                if (StringUtils.isEmpty(parentId) && StringUtils.isNotEmpty(id)) {
                    parentId = "decision-dep-root";
                }
                DepartmentPostBean departmentPostBean =  new DepartmentPostBean(id, true , true, parentId,"", department.getName());
                departmentBeanList.add(departmentPostBean);
            }
        }
        return departmentBeanList;
    }

}
