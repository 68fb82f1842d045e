/*
 * Stand-in for the maker's provider of user details for reports (com.fr.web.utils.UserDetailInfo):
 * a user's custom roles and departments with posts.
 */
package com.fr.web.utils;

import com.fr.general.FArray;

public interface UserDetailInfo {

    FArray getCustomRole(String userName);

    FArray getDepartmentAndPost(String userName);
}
