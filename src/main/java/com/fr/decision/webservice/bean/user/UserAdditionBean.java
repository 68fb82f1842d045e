/*
 * Extends UserBean with two display strings built from authority data. setDepPostNames looks up
 * each DepRole's department chain and post through AuthorityContext's controllers to form entries
 * such as "A,B-P". setRoleIdNames gathers role names and passes the role ids on to setRoleIds.
 * Both strings start empty, and their entries are joined with ';'.
 */
package com.fr.decision.webservice.bean.user;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.Post;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class UserAdditionBean extends UserBean {

    private static final long serialVersionUID = 1148264387410003442L;

    /**
     * "-" separates the department path from the post name, "," separates department names along
     * the path, and ";" separates whole entries.
     */
    private static final String DEP_POST_NAME_CONCAT = "-";
    private static final String DEPARTMENT_NAME_CONCAT = ",";
    private static final String NAME_SPLITTER = ";";
    private String depPostNames = StringUtils.EMPTY;
    private String roleNames = StringUtils.EMPTY;

    public UserAdditionBean(){

    }

    public UserAdditionBean(String email, boolean enable, String mobile, String realName, String username, String id){
        super(email, enable, mobile, realName, username, id);
    }

    public String getDepPostNames() {
        return depPostNames;
    }

    /**
     * A null array leaves depPostNames unchanged. Example: department B under root department A
     * with post P gives "A,B-P". A DepRole with empty department and post ids gives "root-root",
     * so the two together join to "A,B-P;root-root".
     */
    public void setDepPostNames(DepRole[] depRoles) throws Exception {
        if(depRoles != null){
            List<String> depPostNameList = new ArrayList<String>();
            for(DepRole depRole : depRoles){
                String departmentId = depRole.getDepartmentId();
                Department department;
                StringBuilder departBuilder;
                if(StringUtils.isNotEmpty(departmentId)){
                    // depPostNames is assigned only after the loop, so if any lookup throws, the
                    // exception propagates and the previous value is kept.
                    department = AuthorityContext.getInstance().getDepartmentController().getById(departmentId);
                    departBuilder = new StringBuilder(department.getName());
                    // The walk climbs one level per pass by asking findParent for the current
                    // department's parent. It stops at the first department whose parent id is
                    // null, prepending each ancestor's name followed by a comma.
                    while(department.getParentId() != null){
                        Department parentDepartment = AuthorityContext.getInstance().getDepartmentController().findParent(department.getId());
                        departBuilder.insert(0,parentDepartment.getName() + DEPARTMENT_NAME_CONCAT);
                        department = parentDepartment;
                    }
                }else{
                    // An empty department id yields the literal path "root" with no lookup.
                    departBuilder = new StringBuilder("root");
                }
                String postId = depRole.getPostId();
                // An empty post id likewise keeps the literal name "root".
                String postName = "root";
                if(StringUtils.isNotEmpty(postId)){
                    Post post = AuthorityContext.getInstance().getPostController().getById(postId);
                    postName = post.getName();
                }
                depPostNameList.add(departBuilder.toString() +
                        DEP_POST_NAME_CONCAT + postName);
            }
            depPostNames = StableUtils.join(depPostNameList, NAME_SPLITTER);
        }
    }

    public String getRoleNames() {
        return roleNames;
    }

    /**
     * A null array changes neither roleNames nor the role ids. Otherwise names and ids are
     * collected in the same order, so position i in each list refers to the same role.
     */
    public void setRoleIdNames(CustomRole[] roles) {
        if(roles != null){
             List<String> roleNameList = new ArrayList<String>();
             List<String> roleIdList = new ArrayList<String>();
             for(CustomRole role : roles){
                 roleNameList.add(role.getName());
                 roleIdList.add(role.getId());
             }
            roleNames = StableUtils.join(roleNameList, NAME_SPLITTER);
            // The ids are handed to the inherited setRoleIds as an array in the same order as the
            // names in roleNames.
            setRoleIds(roleIdList.toArray(new String[roleIdList.size()]));
        }
    }
}
