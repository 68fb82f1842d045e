/*
 * Turns the rows of a table data model into users, departments, posts, department-post role ids
 * and custom roles ready for synchronisation with the platform. init first sizes the user caches
 * from the row count. For tree-shaped data it then checks department marks and parent links and
 * finds which marks already match platform departments. Last, it walks every row, building a User
 * when the username is present and linking it to its department/post pair and custom role. Ids
 * already on the platform are reused, others come from the data set or a fresh UUID, and id/name
 * conflicts stop the run with an exception.
 */
package com.fr.decision.sync;

import com.fr.base.FRContext;
import com.fr.base.TableData;
import com.fr.data.impl.RecursionDataModel;
import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authority.base.constant.type.operation.SyncOperationType;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.Post;
import com.fr.decision.authority.data.User;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.decision.sync.cache.CacheFactory;
import com.fr.general.ComparatorUtils;
import com.fr.general.GeneralUtils;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.log.FineLoggerFactory;
import com.fr.message.ErrorMessage;
import com.fr.record.analyzer.EnableMetrics;
import com.fr.record.analyzer.Track;
import com.fr.stable.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@EnableMetrics
public class SyncData {


    /**
     * Parent mark meaning "no parent"; it is treated like an empty mark when checking the tree and
     * resolving ids.
     */
    private static final String DEFAULT_PARENTID = "-1";

    /**
     * Stamped as creation and last-operation type on every user, department, post, pair and custom
     * role created here; KEY unless the two-argument constructor sets another.
     */
    private OperationType operationType = SyncOperationType.KEY;
    private PlatformData platformData = null;

    /**
     * Set by prepareForTreeTableData to whether the model is a RecursionDataModel.
     */
    private boolean isTreeTableData = false;
    private DataModel dataModel = null;
    private SyncDetail detail = null;
    /**
     * Keyed by username and created per run by determineCacheType.
     */
    private OneToOneCache<String, User> userMap = null;
    /**
     * Departments by name, or in tree mode by name plus ancestor names; departmentIdMap holds the
     * same departments by id, so one id with two names can be caught.
     */
    private Map<String, Department> departmentMap = new HashMap<String, Department>();
    private Map<String, Department> departmentIdMap = new HashMap<String, Department>();
    private Map<String, Post> postMap = new HashMap<String, Post>();
    private Map<String, Post> postIdMap = new HashMap<String, Post>();
    /**
     * Department/post pair to its role id: the platform's id for the pair or a new UUID.
     */
    private Map<DepartAndPost, String> depRole = new HashMap<DepartAndPost, String>();
    private Map<String, CustomRole> customRoleMap = new HashMap<String, CustomRole>();
    private Map<String, CustomRole> customRoleIdMap = new HashMap<String, CustomRole>();
    /**
     * Username to its department/post pairs, and below, username to custom role names; both are
     * created in determineCacheType.
     */
    private OneToManyCache<String, DepartAndPost> userDepartPostMap = null;
    private OneToManyCache<String, String> userCustomMap = null;
    /**
     * Tree mark to the depId column value of the first row with that mark.
     */
    private Map<String, String> markAndDepId = new HashMap<String, String>();

    /**
     * Tree mark to department name, and below, tree mark to parent mark; both are filled during
     * preparation.
     */
    private Map<String, String> markDepartment = new HashMap<String, String>();
    private Map<String, String> markDepAndParentDep = new HashMap<String, String>();

    /**
     * Tree mark to resolved department id, from platform matches and from getUUid.
     */
    private Map<String, String> departmentId = new HashMap<String, String>();

    private UserChecker checker = new UserChecker();


    public void setSyncModel(DataModel dataModel) {
        this.dataModel = dataModel;
    }

    public void setDetail(SyncDetail detail) {
        this.detail = detail;
    }

    public SyncData(PlatformData platformData) {
        this.platformData = platformData;
    }

    public SyncData(PlatformData platformData, OperationType operationType) {
        this.platformData = platformData;
        this.operationType = operationType;
    }

    public PlatformData getPlatformData() {
        return platformData;
    }

    /**
     * Needs setSyncModel and setDetail to have been called first, since it reads both without null
     * checks.
     */
    void init() throws Exception {
        // 根据数据量 确定Cache
        determineCacheType(dataModel);
        // Preparation must finish before any row is processed, because the tree branch of row
        // processing reads the mark, parent and id maps it fills; a false result (conflicting
        // marks, missing parent, cycle) aborts before anything is built.
        boolean preTreatmentResult = prepareForTreeTableData(dataModel, detail.getDpIndex() > -1, detail.getPostIndex() > -1, dataModel.getRowCount(), detail.getDpIndex(), detail.getDepIdIndex());
        if (!preTreatmentResult) {
            throw new IllegalArgumentException("The data set is incomplete, please check the log to fix it!");
        }

        for (int i = 0; i < dataModel.getRowCount(); i++) {
            updateEachRow(null, dataModel, detail.getUnIndex(), detail.getPassIndex(), detail.getDpIndex(), detail.getPostIndex(), detail.getRoleIndex(), detail.getNameIndex(), detail.getEmailIndex(), detail.getMobileIndex(), detail.getUserIdIndex(), detail.getDepIdIndex(), detail.getPostIdIndex(), detail.getRoleIdIndex(), i);
        }

    }

    /**
     * The three user-keyed caches must exist before rows are read, because row processing writes
     * into them without null checks.
     */
    private void determineCacheType(DataModel dataModel) throws TableDataException {

        int userCount = dataModel.getRowCount();

        userMap = CacheFactory.getUserCache(userCount);
        userCustomMap = CacheFactory.getSyncUserCustomRoleCache(userCount);
        userDepartPostMap = CacheFactory.getSyncUserDepRoleCache(userCount);

    }


    /**
     * Reads row i into a User when the username cell is not empty, then hands it on; a row with an
     * empty username still registers its department, post and role, just with no user link. An
     * index of -1 means the column is not selected and the field stays unset; the username column
     * is read unconditionally.
     */
    private void updateEachRow(TableData td, DataModel dm, int unIndex, int passIndex, int dpIndex, int postIndex, int roleIndex,
                               int nameIndex, int emailIndex, int mobileIndex, int userIdIndex, int depIdIndex, int postIdIndex, int roleIdIndex, int i) throws Exception {

        // Password stays empty when no password column is selected.
        String password = "";
        String username = GeneralUtils.objectToString(dm.getValueAt(i, unIndex));
        if (passIndex > -1) {
            Object passwordObj = dm.getValueAt(i, passIndex);
            password = GeneralUtils.objectToString(passwordObj);
        }
        User user = null;
        if (StringUtils.isNotEmpty(username)) {
            user = new User();
            user.setUserName(username);
            user.setPassword(password);

            user.setEnable(true);
            user.setCreationType(operationType);
            user.setLastOperationType(operationType);
        }

        // With a user-id column selected, every named user must carry an id, and for a username
        // already on the platform it must equal the platform id, e.g. platform id u1 but row id u2
        // throws; a name not on the platform takes the given id.
        if (userIdIndex > -1) {
            if (user != null) {
                String userId = GeneralUtils.objectToString(dm.getValueAt(i, userIdIndex));
                if (StringUtils.isEmpty(userId)) {
                    throw new IllegalArgumentException("provide empty userId at line " + i);
                }
                User userFromPlatform = platformData.getPlatformUser().get(username);
                if (userFromPlatform != null) {
                    if (!ComparatorUtils.equals(userId, userFromPlatform.getId())) {
                        throw new IllegalArgumentException("userid column is selected,but provide wrong userId,platform user " + username + "'s id is " + userFromPlatform.getId() + " but dataset provide " + userId);
                    }

                }
                user.setId(userId);
                checker.verify(username, userId);
            }
        }

        if (nameIndex > -1) {
            Object name = dm.getValueAt(i, nameIndex);
            if (user != null) {
                user.setRealName(GeneralUtils.objectToString(name));
            }
        }

        if (emailIndex > -1) {
            Object email = dm.getValueAt(i, emailIndex);
            if (user != null) {
                user.setEmail(GeneralUtils.objectToString(email));
            }
        }


        if (mobileIndex > -1) {
            Object mobile = dm.getValueAt(i, mobileIndex);
            if (user != null) {
                user.setMobile(GeneralUtils.objectToString(mobile));
            }
        }
        // The user may be null here; the callee then registers only departments, posts and roles.
        initCompanyRoleAndCustomRoleUser(i, td, dm, user, dpIndex, postIndex, depIdIndex, postIdIndex, roleIndex, roleIdIndex);

    }


    /**
     * Builds an ErrorMessage through the tracked overload and then always throws, so each call
     * ends the current row and with it init.
     */
    private static void generateErrorMessage(String message) throws Exception {
        Exception exception = new IllegalArgumentException(message);
        generateErrorMessage(exception.getMessage(), exception);
        throw exception;
    }


    /**
     * Tracked; only wraps message and cause into an ErrorMessage.
     */
    @Track
    private static ErrorMessage generateErrorMessage(String message, Throwable throwable) {
        return ErrorMessage.build(message, throwable);

    }

    /**
     * Registers the row's department, post, department-post pair and custom role, and links the
     * user, if any, to them. Each entity is looked up first in the map built in this run, then on
     * the platform by name, and only then created with the row's id or a fresh UUID; each is also
     * indexed by id.
     */
    private void initCompanyRoleAndCustomRoleUser(int i, TableData td, DataModel dm, User user, int dpIndex, int postIndex,
                                                  int depIdIndex, int postIdIndex, int roleIndex, int roleIdIndex) throws Exception {

        // The first row for a username decides the User kept; later rows with that name only add
        // pair and role links.
        if (user != null && !userMap.containsKey(user.getUserName())) {
            userMap.put(user.getUserName(), user);
        }


        // 部门与岗位封装为DepartAndPost对象
        if (dpIndex > -1 && postIndex > -1) {
            // Both the department and the post column must be selected; a row whose department
            // cell is empty adds no pair at all, even if it has a post.
            DepartAndPost departAndPost = new DepartAndPost();
            departAndPost.setType(operationType);
            String depName = GeneralUtils.objectToString(dm.getValueAt(i, dpIndex));
            if (StringUtils.isNotEmpty(depName)) {
                String postName = GeneralUtils.objectToString(dm.getValueAt(i, postIndex));
                String depId = null;
                String postId = null;
                if (depIdIndex > -1) {
                    depId = GeneralUtils.objectToString(dm.getValueAt(i, depIdIndex));
                    if (StringUtils.isEmpty(depId)) {
                        generateErrorMessage("provide empty depId at line " + i);
                    }
                }

                if (postIdIndex > -1) {
                    postId = GeneralUtils.objectToString(dm.getValueAt(i, postIdIndex));
                    if (StringUtils.isEmpty(postId)) {
                        generateErrorMessage("provide empty postId at line " + i);
                    }
                }
                // Tree departments are keyed by name plus ancestor names, so equal names under
                // different parents stay separate.
                if (dm instanceof RecursionDataModel) {
                    // Tree型表中部门是所给树型数据中的,需要做特殊处理
                    RecursionDataModel tree = (RecursionDataModel) dm;
                    int markFieldIndex = tree.getMarkField();
                    int parentFieldIndex = tree.getParentMarkField();
                    String departMarkName = GeneralUtils.objectToString(tree.getValueAt(i, markFieldIndex));
                    String parentDepartMarkName;
                    // A negative parent-field index means the model supplies the parent itself
                    // through getParentValue.
                    if (parentFieldIndex < 0) {
                        parentDepartMarkName = tree.getParentValue(i);
                    } else {
                        parentDepartMarkName = GeneralUtils.objectToString(tree.getValueAt(i, parentFieldIndex));
                    }

                    // Example: Team1 under East under Sales gives "Team1" + "EastSales" =
                    // "Team1EastSales".
                    String fullName = depName + getFullParentName(departMarkName);

                    Department department = departmentMap.get(fullName);
                    if (department == null) {
                        // Resolved by mark, so the same department keeps one id across rows.
                        String uuid = getUUid(departMarkName, depId);
                        // Uses the depId recorded for the parent mark during preparation; if the
                        // parent's own row comes later, the id made here is stored in departmentId
                        // and reused then. A root parent ("" or "-1") gives a null parent id.
                        String parentUUid = getUUid(parentDepartMarkName, markAndDepId.get(parentDepartMarkName));
                        department = new Department();
                        department.setId(uuid);
                        department.setName(depName);
                        department.setParentId(parentUUid);
                        department.setEnable(true);
                        department.setCreationType(operationType);
                        department.setLastOperationType(operationType);
                        departmentMap.put(fullName, department);
                        departmentIdMap.put(uuid, department);
                    }
                    departAndPost.setDepartmentId(department.getId());
                } else {

                    // Flat data keys departments by name alone: a name on the platform reuses that
                    // department, and a depId given for it must match its id.
                    Department department = departmentMap.get(depName);
                    if (department == null) {
                        department = platformData.getPlatformDepartment().get(depName);
                        if (department == null) {
                            department = new Department();
                            if (depId != null) {
                                department.setId(depId);
                            } else {
                                department.setId(UUIDUtil.generate());
                            }
                            department.setName(depName);
                            department.setEnable(true);
                            department.setCreationType(operationType);
                            department.setLastOperationType(operationType);
                        } else if (depId != null && !ComparatorUtils.equals(department.getId(), depId)) {
                            generateErrorMessage("depId conflict,provider error depId" + depId);
                        }
                        // Catches one id under two names, e.g. rows giving depId d1 for both Sales
                        // and HR.
                        Department formerDep = departmentIdMap.put(department.getId(), department);
                        if (formerDep != null && !ComparatorUtils.equals(formerDep.getName(), department.getName())) {
                            generateErrorMessage("department " + depName + " has different department id");
                        }
                        departmentMap.put(depName, department);
                    }
                    // Runs on every row, including ones served from the map, so a later row giving
                    // another id for the same name fails.
                    if (depId != null && !ComparatorUtils.equals(depId, department.getId())) {
                        generateErrorMessage("department " + depName + " has the same name,but has different id with other department");
                    }
                    departAndPost.setDepartmentId(department.getId());
                }
                // postMap is keyed by name only, so equal post names under different departments
                // share one Post.
                Post post = postMap.get(postName);
                if (post == null) {
                    post = platformData.getPlatformPost().get(postName);
                    if (post == null) {
                        post = new Post();
                        if (postId != null) {
                            post.setId(postId);
                        } else {
                            post.setId(UUIDUtil.generate());
                        }
                        post.setName(postName);
                        post.setCreationType(operationType);
                        post.setLastOperationType(operationType);
                        post.setEnable(true);
                    } else if (postId != null && !ComparatorUtils.equals(post.getId(), postId)) {
                        generateErrorMessage("postId conflict,provider error postId" + postId);
                    }
                    postMap.put(postName, post);
                    Post former = postIdMap.put(post.getId(), post);
                    if (former != null && !ComparatorUtils.equals(former.getName(), post.getName())) {
                        generateErrorMessage("post " + post.getName() + " has the same id,but has different name");
                    }
                }
                // Repeats the id check for posts already taken from the map on an earlier row.
                if (postId != null && !ComparatorUtils.equals(postId, post.getId())) {
                    generateErrorMessage("post " + postName + " has the same name,but has different id with other post");
                }
                departAndPost.setPostId(post.getId());

                // Each pair gets its role id once; later rows with the same pair keep the first
                // id.
                if (!depRole.containsKey(departAndPost)) {
                    String id = platformData.getPlatformDepRole().get(departAndPost);
                    if (id != null) {
                        depRole.put(departAndPost, id);
                    } else {
                        depRole.put(departAndPost, UUIDUtil.generate());
                    }
                }


                // Rows without a user leave only the department, post and pair.
                if (user != null) {
                    userDepartPostMap.put(user.getUserName(), departAndPost);

                }

            }
        }
        // custom role
        if (roleIndex > -1) {
            // Custom roles use the same lookup and conflict checks as posts.
            String roleName = GeneralUtils.objectToString(dm.getValueAt(i, roleIndex));
            if (StringUtils.isNotEmpty(roleName)) {
                String roleId = null;
                if (roleIdIndex > -1) {
                    roleId = GeneralUtils.objectToString(dm.getValueAt(i, roleIdIndex));

                    if (StringUtils.isEmpty(roleId)) {
                        generateErrorMessage("provide empty roleId at line " + i);
                    }
                }
                CustomRole customRole = customRoleMap.get(roleName);
                if (customRole == null) {
                    customRole = platformData.getPlatformCustomrole().get(roleName);
                    if (customRole == null) {
                        customRole = new CustomRole();
                        if (roleId != null) {
                            customRole.setId(roleId);
                        } else {
                            customRole.setId(UUIDUtil.generate());
                        }
                        customRole.setCreationType(operationType);
                        customRole.setLastOperationType(operationType);
                        customRole.setName(roleName);
                        customRole.setEnable(true);
                    } else if (roleId != null && !ComparatorUtils.equals(customRole.getId(), roleId)) {
                        generateErrorMessage("roleId conflict with platform,provider error roleId" + roleId);
                    }
                    customRoleMap.put(roleName, customRole);
                    CustomRole formerRole = customRoleIdMap.put(customRole.getId(), customRole);
                    if (formerRole != null && !ComparatorUtils.equals(formerRole.getName(), customRole.getName())) {
                        generateErrorMessage("role " + formerRole.getName() + " has the same id,but has different name");
                    }
                }
                if (roleId != null && !ComparatorUtils.equals(roleId, customRole.getId())) {
                    generateErrorMessage("role " + roleName + " has the same name,but has different id with other role");
                }

                // The user is linked by role name, not by role id.
                if (user != null) {
                    userCustomMap.put(user.getUserName(), customRole.getName());
                }
            }
        }

    }


    /**
     * Fills the mark-to-name and mark-to-parent maps and, when a depId column exists,
     * markAndDepId, then validates them; it returns false rather than throwing on inconsistent
     * data. Only a RecursionDataModel with both department and post columns is processed; any
     * other model just records whether it is a tree and returns true.
     */
    private boolean prepareForTreeTableData(DataModel dm, boolean hasDpIndex, boolean hasPostIndex, int len, int dpIndex, int depIdIndex) throws Exception {
        // 在处理树型数据的时候，需要额外处理下部门Mark（部门唯一标识）
        boolean isTreeTableData = dm instanceof RecursionDataModel;
        boolean hasDpAndPost = hasDpIndex && hasPostIndex;
        this.isTreeTableData = isTreeTableData;

        if (isTreeTableData && hasDpAndPost) {
            this.isTreeTableData = true;
            RecursionDataModel tree = (RecursionDataModel) dm;
            int markFieldIndex = tree.getMarkField();
            int parentFieldIndex = tree.getParentMarkField();

            for (int i = 0; i < len; i++) {

                String departmentMarkName = GeneralUtils.objectToString(dm.getValueAt(i, markFieldIndex));
                // Rows without a mark are skipped here but still reach row processing.
                if (StringUtils.isEmpty(departmentMarkName)) {
                    continue;
                }
                String parentDepartmentMarkName;
                if (parentFieldIndex < 0) {
                    parentDepartmentMarkName = tree.getParentValue(i);
                } else {
                    parentDepartmentMarkName = GeneralUtils.objectToString(tree.getValueAt(i, parentFieldIndex));
                }
                String departmentName = GeneralUtils.objectToString(dm.getValueAt(i, dpIndex));
                String depId = null;
                if (depIdIndex > -1) {
                    depId = GeneralUtils.objectToString(dm.getValueAt(i, depIdIndex));
                }
                // A mark seen again must carry the same department name; the first row's depId
                // stays the one kept for the mark.
                String name = markDepartment.get(departmentMarkName);
                if (name == null) {
                    if (depIdIndex > -1) {
                        markAndDepId.put(departmentMarkName, depId);
                    }
                    markDepartment.put(departmentMarkName, departmentName);
                } else {
                    // 同一个Mark只能对应一个部门名
                    if (!ComparatorUtils.equals(name, departmentName)) {
                        FRContext.getLogger().error("Table data synchronization failed!Tree mark " + departmentMarkName + " consists of two department name " + name + " ," + departmentName + "!");
                        return false;
                    }
                }

                // Likewise a mark may have only one parent mark across all rows.
                String parentMarkName = markDepAndParentDep.get(departmentMarkName);
                if (parentMarkName == null) {
                    markDepAndParentDep.put(departmentMarkName, parentDepartmentMarkName);
                } else {
                    if (!ComparatorUtils.equals(parentMarkName, parentDepartmentMarkName)) {
                        String error = "One departmentMark " + departmentMarkName + " has more than one parentMark " + parentMarkName + " , " + parentDepartmentMarkName;
                        FineLoggerFactory.getLogger().error(error);
                        return false;
                    }
                }
            }
            // Both checks run only after every row has been read, since they look at the complete
            // mark maps.
            if (!checkParentMark()) return false;
            if (!getAllDepartmentInfoFromPlatform()) return false;
        }
        return true;
    }

    /**
     * For each mark, looks up a platform department by name plus concatenated ancestor names, the
     * same key shape departmentMap uses in tree mode, and records its id so the platform id is
     * reused. A cycle, reported by getFullParentName as null, fails the whole preparation.
     */
    private boolean getAllDepartmentInfoFromPlatform() throws Exception {

        for (Map.Entry<String, String> mark : markDepartment.entrySet()) {

            String parentFullName = getFullParentName(mark.getKey());
            if (parentFullName == null) {
                String error = "Tree Table Data exists department circle";
                FineLoggerFactory.getLogger().error(error);
                return false;
            }
            // Marks with no platform match get their ids later in getUUid.
            Department department = platformData.getPlatformDepartment().get(mark.getValue() + parentFullName);
            if (department == null) {
                continue;
            }
            departmentId.put(mark.getKey(), department.getId());
        }
        return true;

    }

    //每一个parentMark有对应的部门名，部门名+父部门名唯一
    private boolean checkParentMark() {
        // Every parent mark other than "" and "-1" must itself be the mark of some row; all
        // missing ones are logged before returning false.
        ArrayList<String> arrayList = new ArrayList<String>();
        for (String parentMark : markDepAndParentDep.values()) {
            if (!ComparatorUtils.equals(parentMark, "") && !ComparatorUtils.equals(parentMark, DEFAULT_PARENTID) && !markDepartment.containsKey(parentMark)) {
                arrayList.add(parentMark);
            }
        }
        if (arrayList.size() > 0) {

            for (String errorMessage : arrayList) {
                String error = "ParentMark " + errorMessage + " has no corresponding deparment!";
                FineLoggerFactory.getLogger().error(error);
            }
            return false;
        }

        //相同的父部门和部门名，deparmentMark必须相同
        Map<String, String> check = new HashMap<String, String>();
        // Name plus parent mark must identify one mark: marks X and Y both named East with parent
        // A both give key "EastA", so a pair such as "Y and X" is logged.
        List<String> errorList = new LinkedList<String>();
        for (Map.Entry<String, String> entry : markDepartment.entrySet()) {
            String parentMark = markDepAndParentDep.get(entry.getKey());
            if (parentMark != null) {
                String temp = check.get(entry.getValue() + parentMark);
                if (temp == null) {
                    check.put(entry.getValue() + parentMark, entry.getKey());
                } else {
                    if (!ComparatorUtils.equals(temp, entry.getKey())) {
                        errorList.add(entry.getKey() + " and " + temp);
                    }
                }
            }
        }
        if (errorList.size() > 0) {
            for (String errorMessage : errorList) {
                String message = "DepartmentMark " + errorMessage + " have the same deparment name and parent department,but deparmentMark is not the same";
                FineLoggerFactory.getLogger().error(message);
            }
            return false;
        }
        return true;
    }


    /**
     * Resolves the id for a tree department mark; null means no department, as for root parents.
     * Ids already fixed in departmentId win and any given depId must agree; an all-digit mark such
     * as "1024" is its own id, and a depId other than "1024" is rejected.
     */
    private String getUUid(String departmentMark, String depId) {
        if (StringUtils.isEmpty(departmentMark) || ComparatorUtils.equals(departmentMark, DEFAULT_PARENTID)) {
            return null;
        }

        String uuid = departmentId.get(departmentMark);
        if (uuid != null) {
            if (depId != null && !ComparatorUtils.equals(uuid, depId)) {
                throw new RuntimeException("department uuid conflict,provide error depId " + depId);

            }
            return uuid;
        }

        // The all-digit result is not stored in departmentId; it is derived from the mark on each
        // call.
        if (isAllDigit(departmentMark)) {
            if (StringUtils.isNotEmpty(depId)) {
                if (!departmentMark.equals(depId)) {
                    throw new IllegalArgumentException("wrong depId:" + depId + " the given mark is:" + departmentMark);
                }
            }
            return departmentMark;
        }

        // A given depId, or else a new UUID, is stored for the mark so later rows and child
        // departments see the same id.
        if (depId != null) {
            departmentId.put(departmentMark, depId);
            return depId;
        }
        String random = UUIDUtil.generate();

        departmentId.put(departmentMark, random);
        return random;

    }

    /**
     * True only for a non-empty string of digits: "123" yes, "12a" and "" no; Character.isDigit
     * also accepts non-ASCII digits.
     */
    private boolean isAllDigit(String mark) {
        if (StringUtils.isEmpty(mark)) {
            return false;
        }
        int length = mark.length();
        for (int i = 0; i < length; i++) {
            if (!Character.isDigit(mark.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    // 拼接所有上级部门名，存在循环引用时返回null
    private String getFullParentName(String depMark) {
        // Walks up from the mark's parent, appending ancestor names nearest first: Team1 under
        // East under Sales, whose parent is "-1", gives "EastSales". A root or unrecorded parent
        // gives "".
        String parentMark = markDepAndParentDep.get(depMark);
        if (parentMark == null || ComparatorUtils.equals("", parentMark) || ComparatorUtils.equals(DEFAULT_PARENTID, parentMark)) {
            return "";
        }

        HashSet<String> parentMarkSet = new HashSet<String>();
        parentMarkSet.add(parentMark);
        StringBuilder parent = new StringBuilder();
        String parentName = markDepartment.get(parentMark);
        parent.append(parentName);
        parentMark = markDepAndParentDep.get(parentMark);
        // The loop ends on a null or empty parent mark; "-1" has no name in markDepartment, so
        // nothing is appended for it.
        while ((parentMark != null && !ComparatorUtils.equals("", parentMark))) {
            parentName = markDepartment.get(parentMark);
            if (parentName != null) {
                parent.append(parentName);
            }
            // Revisiting a parent mark means a cycle: A's parent B and B's parent A visits B, A, B
            // and returns null.
            if (parentMarkSet.contains(parentMark)) {
                return null;
            } else {
                parentMarkSet.add(parentMark);
            }
            parentMark = markDepAndParentDep.get(parentMark);
        }
        return parent.toString();
    }


    boolean isTreeTableData() {
        return this.isTreeTableData;
    }


    /**
     * These getters hand out the fields themselves, so callers see the state built by init; the
     * three caches stay null until init runs.
     */
    OneToOneCache<String, User> getUserMap() {
        return userMap;
    }

    Map<String, Department> getDepartmentMap() {
        return departmentMap;
    }

    Map<String, Department> getDepartmentIdMap() {
        return departmentIdMap;
    }

    Map<String, Post> getPostMap() {
        return postMap;
    }

    Map<DepartAndPost, String> getDepRole() {
        return depRole;
    }

    Map<String, CustomRole> getCustomRoleMap() {
        return customRoleMap;
    }

    OneToManyCache<String, DepartAndPost> getUserDepartPostMap() {
        return userDepartPostMap;
    }

    OneToManyCache<String, String> getUserCustomMap() {
        return userCustomMap;
    }

    public Map<String, String> getDepartmentId() {
        return departmentId;
    }

    public SyncDetail getDetail() {
        return detail;
    }

    Map<String, Post> getPostIdMap() {
        return postIdMap;
    }

    Map<String, CustomRole> getCustomRoleIdMap() {
        return customRoleIdMap;
    }
}
