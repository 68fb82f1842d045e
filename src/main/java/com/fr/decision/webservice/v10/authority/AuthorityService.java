/*
 * Gives the authority configuration screens a simpler facade over role-type privilege processors,
 * the privilege controller, the preference-config controller and FSConfig. Read methods pick a
 * RoleTypePrivilegeProcessor by carrier type, resolve an entity type or module name to an internal
 * or external privilege type, run the query and return results in a map keyed by a type name.
 * Update methods turn a PrivilegeBean's detail values into AuthorityDetail objects and hand them
 * to the privilege controller for the current user. Reuse gathers and merges privileges from
 * source carriers, clears the matching ones on each target, writes the merged set, then submits an
 * operation log. The only field is the lazily created singleton.
 */
package com.fr.decision.webservice.v10.authority;

import com.fr.config.Configuration;
import com.fr.decision.authority.base.constant.AuthorityQueryType;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.authorize.AuthorizeAttr;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.decision.config.FSConfig;
import com.fr.decision.record.OperateMessage;
import com.fr.decision.system.SystemContext;
import com.fr.decision.system.bean.AuthPreferenceCfg;
import com.fr.decision.webservice.bean.authority.AuthorityConfigBean;
import com.fr.decision.webservice.bean.authority.PreferenceConfigBean;
import com.fr.decision.webservice.bean.authority.PrivilegeBean;
import com.fr.decision.webservice.bean.authority.PrivilegeDetailBean;
import com.fr.decision.webservice.bean.authority.PrivilegeOperator;
import com.fr.decision.webservice.bean.authority.ReuseBean;
import com.fr.decision.webservice.bean.authority.ReuseSourceBean;
import com.fr.decision.webservice.exception.general.FunctionNotSupportException;
import com.fr.decision.webservice.impl.privilege.RoleTypePrivilegeProcessFactory;
import com.fr.decision.webservice.impl.privilege.RoleTypePrivilegeProcessor;
import com.fr.decision.webservice.impl.privilege.UpdatePrivilegeClearOption;
import com.fr.decision.webservice.impl.privilege.external.ExternalPrivilegeType;
import com.fr.decision.webservice.impl.privilege.internal.InternalPrivilegeType;
import com.fr.decision.webservice.utils.ControllerFactory;
import com.fr.intelli.record.MetricRegistry;
import com.fr.license.function.VT4FR;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.transaction.Configurations;
import com.fr.transaction.Worker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 权限配置界面简化接口
 */
public class AuthorityService {

	/**
	 * Singleton created on first call to getInstance; the service keeps no other fields.
	 */
	private static AuthorityService instance;

	/**
	 * Lazily builds the single instance, checking for null again inside the class lock so two
	 * threads racing past the first check still create only one instance.
	 */
	public static AuthorityService getInstance(){
		if(instance == null){
			synchronized (AuthorityService.class){
				if(instance == null){
					instance = new AuthorityService();
				}
			}
		}
		return instance;
	}

	/**
	 * 根据角色ids获取权限信息
	 * @param carrierType 角色组织机构类型
	 * @param carrierId 角色ids
	 * @return Map<String,Object> 用Map放内置的权限
	 * @throws Exception
	 */
	@Deprecated
	public Map<String, Object> getAuthorityEntityByCarrier(String carrierType, String carrierId) throws Exception {
		// For each internal privilege type returned by the factory, this map gets one entry whose
		// key is internalType() and whose value is that type's entities for the carrier.
		Map<String, Object> map = new HashMap<String, Object>();
		RoleTypePrivilegeProcessor roleTypePrivilegeProcessor = RoleTypePrivilegeProcessFactory.getRoleTypePrivilegeProcessor(carrierType);
		// 逐个获取内置的权限
		List<InternalPrivilegeType> internalPrivilegeTypes = RoleTypePrivilegeProcessFactory.getAllInternalTypes();
		for (InternalPrivilegeType type : internalPrivilegeTypes) {
			// An empty QueryFactory condition puts no id restriction on the entities, so every
			// entity of the accepted types is looked up with HAS_ANY.
			map.put(type.internalType(), roleTypePrivilegeProcessor.getAuthorityEntity(carrierId, type.acceptEntityTypes(), AuthorityQueryType.HAS_ANY, QueryFactory.create()));
		}

		return map;
	}

	/**
	 * 根据角色ids获取权限信息
	 * @param privilegeOperator 参数操作类
	 * @return Map<String,Object> 用Map放内置和外接的权限
	 * @throws Exception
	 */
	public Map<String, Object> getAuthorityEntityByCarrier(PrivilegeOperator privilegeOperator) throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		// 设置查找的id内容
		QueryCondition queryCondition = QueryFactory.create().addRestriction(RestrictionFactory.in("id", new HashSet<String>(privilegeOperator.getEntityIds())));
		RoleTypePrivilegeProcessor roleTypePrivilegeProcessor = RoleTypePrivilegeProcessFactory.getRoleTypePrivilegeProcessor(privilegeOperator.getCarrierType());
		// The same entity type is tried as both an internal and an external type; each one that
		// resolves adds its own entry to the map, so the result can hold zero, one or two entries.
		InternalPrivilegeType internalPrivilegeType = RoleTypePrivilegeProcessFactory.getInternalType(privilegeOperator.getEntityType());
		if (internalPrivilegeType != null) {
			map.put(internalPrivilegeType.internalType(), roleTypePrivilegeProcessor.getAuthorityEntity(privilegeOperator.getCarrierId(), internalPrivilegeType.acceptEntityTypes(), AuthorityQueryType.HAS_ANY, queryCondition));
		}

		ExternalPrivilegeType externalPrivilegeType = RoleTypePrivilegeProcessFactory.getExternalType(privilegeOperator.getEntityType());
		if (externalPrivilegeType != null) {
			// External lookups are keyed by the external type name itself and share the id
			// restriction built above.
			map.put(externalPrivilegeType.externalType(), roleTypePrivilegeProcessor.getExternalAuthorityEntity(privilegeOperator.getCarrierId(), externalPrivilegeType.externalType(),
					AuthorityQueryType.HAS_ANY, queryCondition));
		}

		return map;
	}

	/**
	 * 根据角色ids获取外接的权限配置
	 * @param carrierType 角色组织机构类型
	 * @param carrierId 角色ids
	 * @param externalType 外接权限类型
	 * @return Map<String,Object> 用Map放外接的权限
	 * @throws Exception
	 */
	@Deprecated
	public Map<String, Object> getExternalAuthorityEntityByCarrier(String carrierType, String carrierId, String externalType) throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		RoleTypePrivilegeProcessor roleTypePrivilegeProcessor = RoleTypePrivilegeProcessFactory.getRoleTypePrivilegeProcessor(carrierType);
		// 获取外接的权限
		ExternalPrivilegeType externalPrivilegeType = RoleTypePrivilegeProcessFactory.getExternalType(externalType);
		map.put(externalPrivilegeType.externalType(), roleTypePrivilegeProcessor.getExternalAuthorityEntity(carrierId, externalPrivilegeType.externalType(), AuthorityQueryType.HAS_ANY,
				QueryFactory.create()));
		return map;
	}

	/**
	 * 根据角色ids更新权限配置
	 * @param currentUserId 当前用户id
	 * @param carrierType 角色组织机构类型
	 * @param carrierId 角色ids
	 * @param privilegeBean 权限配置
	 * @param externalType 外接权限
	 * @throws Exception
	 */
	public void updateAuthorityEntityByCarrier(String currentUserId, String carrierType, String carrierId, PrivilegeBean privilegeBean, String externalType) throws Exception {
		List<AuthorityDetail> authorityDetailList = getAuthorityDetailsFromPrivilege(privilegeBean);
		if(null != authorityDetailList){
			// Here the carrier id fills the second constructor argument and the bean's own id
			// fills the third, the entity slot; updateCarrierAuthorityByEntity swaps these two
			// roles.
			PrivilegeOperator operator = new PrivilegeOperator(carrierType, carrierId, privilegeBean.getId(), externalType);
			ControllerFactory.getInstance().getPrivilegeController(currentUserId).updatePrivilege(currentUserId, operator,
					authorityDetailList);
		}
	}

	/**
	 * 根据权限实体的id获取对应的角色配置
	 * @param privilegeOperator 参数操作类
	 * @return 从对象身上获取角色的id
	 * @throws Exception
	 */
	public Map<String, Object> getAuthorityCarrierByEntity(PrivilegeOperator privilegeOperator) throws Exception {
		//设置查找的id内容
		QueryCondition queryCondition = QueryFactory.create().addRestriction(RestrictionFactory.eq("id", privilegeOperator.getEntityId()));
		// The entity type resolves to at most an internal and an external type; each carrier id
		// below is queried against whichever of them is non-null.
		RoleTypePrivilegeProcessor roleTypePrivilegeProcessor = RoleTypePrivilegeProcessFactory.getRoleTypePrivilegeProcessor(privilegeOperator.getCarrierType());
		InternalPrivilegeType internalPrivilegeType = RoleTypePrivilegeProcessFactory.getInternalType(privilegeOperator.getEntityType());
		ExternalPrivilegeType externalPrivilegeType = RoleTypePrivilegeProcessFactory.getExternalType(privilegeOperator.getEntityType());
		//对应的角色id来搜索
		List<PrivilegeBean> privilegeBeanList = new ArrayList<PrivilegeBean>();
		for(String carrierId: privilegeOperator.getCarrierIds()){
			List<PrivilegeBean> beans = null;
			//内置权限类型
			if(internalPrivilegeType != null) {
				beans = roleTypePrivilegeProcessor.getAuthorityEntity(carrierId
						, internalPrivilegeType.acceptEntityTypes(), AuthorityQueryType.HAS_ANY, queryCondition);
			}
			//扩展权限流程需要获取外接的被覆盖属性
			if(externalPrivilegeType != null) {
				beans = roleTypePrivilegeProcessor.getExternalAuthorityEntity(carrierId
						, externalPrivilegeType.externalType(), AuthorityQueryType.HAS_ANY, queryCondition);
			}

			if(beans != null && !beans.isEmpty()) {
				// Only the first bean per carrier is kept, and its id is overwritten with the
				// carrier id so the caller can tell which carrier each entry belongs to; carriers
				// with no result are left out of the list.
				PrivilegeBean privilegeBean = beans.get(0);
				privilegeBean.setId(carrierId);
				privilegeBeanList.add(privilegeBean);
			}
		}

		Map<String, Object> map = new HashMap<String, Object>();
		// The whole list is stored under the carrier type, giving a single-entry map.
		map.put(privilegeOperator.getCarrierType(), privilegeBeanList);

		return map;
	}

	/**
	 * 根据权限实体的id获取对应的角色配置
	 * @param entityId 权限实体的id
	 * @return 从对象身上获取角色的id
	 * @throws Exception
	 */
	@Deprecated
	public Map<String, Object> getAuthorityCarrierByEntity(String entityId, String carrierType) throws Exception {

		RoleTypePrivilegeProcessor roleTypePrivilegeProcessor = RoleTypePrivilegeProcessFactory.getRoleTypePrivilegeProcessor(carrierType);


		Map<String, Object> map = new HashMap<String, Object>();
		// No entity filter is applied beyond the entity id; the processor returns every carrier
		// privilege for that entity with HAS_ANY.
		map.put(carrierType, roleTypePrivilegeProcessor.getRolePrivilegesByEntity(entityId, AuthorityQueryType.HAS_ANY, QueryFactory.create()));

		return map;
	}


	/**
	 * 根据权限实体的id获取对应的角色配置的外接类型
	 * @param entityId 权限实体的id
	 * @return 从对象身上获取角色的id
	 * @throws Exception
	 */
	@Deprecated
	public Map<String, Object> getExternalAuthorityCarrierByEntity(String entityId, String carrierType, String externalType) throws Exception {

		RoleTypePrivilegeProcessor roleTypePrivilegeProcessor = RoleTypePrivilegeProcessFactory.getRoleTypePrivilegeProcessor(carrierType);


		Map<String, Object> map = new HashMap<String, Object>();
		// Same as the internal lookup above, but restricted to the given external type.
		map.put(carrierType, roleTypePrivilegeProcessor.getRolePrivilegesByExternalEntity(entityId, externalType, AuthorityQueryType.HAS_ANY, QueryFactory.create()));

		return map;
	}

	/**
	 * 根据权限实体的id更新角色信息
	 * @param currentUserId 当前用户id
	 * @param carrierType 角色组织机构类型
	 * @param entityId 权限实体的id
	 * @param privilegeBean 权限配置
	 * @param externalType 外接权限
	 * @throws Exception
	 */
	public void updateCarrierAuthorityByEntity(String currentUserId, String carrierType, String entityId, PrivilegeBean privilegeBean, String externalType) throws Exception {
		List<AuthorityDetail> authorityDetailList = getAuthorityDetailsFromPrivilege(privilegeBean);
		if(null != authorityDetailList){
			// The bean's id is passed as the carrier id and entityId as the entity, the opposite
			// mapping to updateAuthorityEntityByCarrier, because the bean here describes a carrier
			// rather than an entity.
			PrivilegeOperator operator = new PrivilegeOperator(carrierType, privilegeBean.getId(), entityId, externalType);
			ControllerFactory.getInstance().getPrivilegeController(currentUserId).updatePrivilege(currentUserId, operator,
					authorityDetailList);
		}
	}

	/**
	 * 将源角色的权限复用到目标角色上
	 * @param userId 当前用户id
	 * @param reuseBean 权限复用配置
	 * @throws Exception
	 */
	public void setAuthorityReuse(String userId, ReuseBean reuseBean) throws Exception {
		// Source and target are both carrier sets, each with a type and role ids; reuseModule
		// lists module names that choose which privilege kinds are copied.
		ReuseSourceBean source = reuseBean.getReuseSource();
		ReuseSourceBean target = reuseBean.getEffectiveTarget();
		List<String> reuseModule = reuseBean.getReuseModule();

		List<Integer> internalAcceptEntities = new ArrayList<Integer>();
		List<ExternalPrivilegeType> externalTypes = new ArrayList<ExternalPrivilegeType>();
		List<String> reuseModuleNames = new ArrayList<String>();
		// A module name can resolve to an internal type, an external type or both; internal types
		// only add their accepted entity type codes, while external types are kept whole so they
		// can be queried by name later.
		for(String module: reuseModule){
			InternalPrivilegeType internalPrivilegeType = RoleTypePrivilegeProcessFactory.getInternalType(module);
			if(internalPrivilegeType != null) {
				internalAcceptEntities.addAll(Arrays.asList(internalPrivilegeType.acceptEntityTypes()));
				// Localised module names are collected only for the operation log detail.
				reuseModuleNames.add(InterProviderFactory.getProvider().getLocText(internalPrivilegeType.internalPrivilegeLocaleKey()));
			}
			ExternalPrivilegeType externalPrivilegeType = RoleTypePrivilegeProcessFactory.getExternalType(module);
			if (externalPrivilegeType != null) {
				externalTypes.add(externalPrivilegeType);
				reuseModuleNames.add(InterProviderFactory.getProvider().getLocText(externalPrivilegeType.externalPrivilegeLocaleKey()));
			}
		}

		List<PrivilegeBean> internalAuthorities = new ArrayList<PrivilegeBean>();
		Map<String, List<PrivilegeBean>> externalAuthorities = new HashMap<String, List<PrivilegeBean>>();

		// Filled by the two helpers with the display names of source and target carriers, in id
		// order, for the log entry.
		List<String> reuseNames = new ArrayList<String>();
		List<String> targetNames = new ArrayList<String>();

		// 获取 source 的 role 权限，并获取它们的被叠加权限
		getReuseFromSourcePrivileges(source, internalAcceptEntities, externalTypes,
				internalAuthorities, externalAuthorities, reuseNames);

		// 将被叠加的权限设定到 target 上
		setReuseToTargetPrivileges(target, internalAcceptEntities, internalAuthorities,
				externalAuthorities, targetNames);

		// The detail text joins source names and module names with spaces; target names go into
		// the log separately.
		String detail = InterProviderFactory.getProvider().getLocText("Dec-Authority_Reuse_Target_Detail", new String[]{StableUtils.join(reuseNames, " "), StableUtils.join(reuseModuleNames, " ")});
		MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Module-Privilege_Manager", "Dec-Reuse_Authority",
				StableUtils.join(targetNames, " "), "Dec-Log_Reuse", detail));
	}

	/**
	 * 获取用户的权限偏好配置
	 * @param user 当前用户
	 * @throws Exception
	 */
	public List<PreferenceConfigBean> getPreferenceConfig(User user) throws Exception {
		// One PreferenceConfigBean is built per stored preference row of the user, so an empty
		// result yields an empty list.
		List<AuthPreferenceCfg> authPreferenceCfgList = SystemContext.getInstance().getAuthPreferenceCfgController().findByUserId(user.getId());

		List<PreferenceConfigBean> preferenceConfigBeans = new ArrayList<PreferenceConfigBean>();
		for(AuthPreferenceCfg authPreferenceCfg: authPreferenceCfgList){
			PreferenceConfigBean preferenceConfigBean = new PreferenceConfigBean();

			// The username comes from the passed user, not from the stored row, so every bean
			// carries the same name.
			preferenceConfigBean.setUsername(user.getUserName());
			preferenceConfigBean.setAuthType(authPreferenceCfg.getAuthType());
			preferenceConfigBean.setAuthVisibleConfig(authPreferenceCfg.getAuthVisibleCfg());

			preferenceConfigBeans.add(preferenceConfigBean);
		}
		return preferenceConfigBeans;
	}

	/**
	 * 更新用户的权限偏好配置
	 * @param currentUserId 当前用户id
	 * @param preferenceConfig 基本配置项
	 * @throws Exception
	 */
	public void setPreferenceConfig(String currentUserId, int type, PreferenceConfigBean preferenceConfig) throws Exception {
		// Preferences are upserted by the pair (user id, auth type): an existing row only gets its
		// visible config replaced, while a missing one is created with a fresh UUID id.
		AuthPreferenceCfg authPreferenceCfg = SystemContext.getInstance().getAuthPreferenceCfgController().findByUserIdAndAuthType(currentUserId, type);
		if(authPreferenceCfg != null){
			authPreferenceCfg.setAuthVisibleCfg(preferenceConfig.getAuthVisibleConfig());
			SystemContext.getInstance().getAuthPreferenceCfgController().update(authPreferenceCfg);
		} else{
			authPreferenceCfg = new AuthPreferenceCfg();
			authPreferenceCfg.setId(UUIDUtil.generate());
			authPreferenceCfg.setUserId(currentUserId);
			authPreferenceCfg.setAuthType(type);
			authPreferenceCfg.setAuthVisibleCfg(preferenceConfig.getAuthVisibleConfig());
			SystemContext.getInstance().getAuthPreferenceCfgController().add(authPreferenceCfg);
		}
	}

	/**
	 * 获取权限配置信息
	 */
	public AuthorityConfigBean getAuthorityConfig() throws Exception {

		AuthorityConfigBean authorityConfigBean = new AuthorityConfigBean();
		// Copies the three authority flags out of the stored FSConfig attribute into a new bean.
		AuthorizeAttr authorizeAttr = FSConfig.getInstance().getAuthorizeAttr();

		authorityConfigBean.setGradeAuth(authorizeAttr.isGradeAuthority());
		authorityConfigBean.setEditReportAuth(authorizeAttr.isEditReportAuthority());
		authorityConfigBean.setDataConnectAuth(authorizeAttr.isDataConnectionAuthority());
		return authorityConfigBean;
	}

	/**
	 * Saves the three flags as a new AuthorizeAttr inside a Configurations.update transaction,
	 * rejecting grade authority when the license lacks multi-level privilege support.
	 */
	public void setAuthorityConfig(final AuthorityConfigBean authorityConfig) throws Exception {

		//不支持多级权限时不允许开启分级权限
		if(!VT4FR.MultiPrivilege.isSupport()){
			if(authorityConfig.isGradeAuth()){
				// Throwing before any update means a rejected request leaves FSConfig unchanged;
				// with the flag off the same write proceeds as in the supported branch.
				throw  new FunctionNotSupportException();
			} else{
				Configurations.update(new Worker() {
					@Override
					public void run() {
						// A fresh AuthorizeAttr holding only these three flags replaces the stored
						// one rather than editing it in place.
						AuthorizeAttr authorizeAttr = new AuthorizeAttr();
						authorizeAttr.setGradeAuthority(authorityConfig.isGradeAuth());
						authorizeAttr.setEditReportAuthority(authorityConfig.isEditReportAuth());
						authorizeAttr.setDataConnectionAuthority(authorityConfig.isDataConnectAuth());
						FSConfig.getInstance().setAuthorizeAttr(authorizeAttr);
					}

					@SuppressWarnings("unchecked")
					@Override
					public Class<? extends Configuration>[] targets() {
						// Declares FSConfig as the configuration class this transaction writes to.
						return new Class[]{FSConfig.class};
					}
				});
			}
		} else{
			Configurations.update(new Worker() {
				@Override
				public void run() {
					AuthorizeAttr authorizeAttr = new AuthorizeAttr();
					authorizeAttr.setGradeAuthority(authorityConfig.isGradeAuth());
					authorizeAttr.setEditReportAuthority(authorityConfig.isEditReportAuth());
					authorizeAttr.setDataConnectionAuthority(authorityConfig.isDataConnectAuth());
					FSConfig.getInstance().setAuthorizeAttr(authorizeAttr);
				}

				@SuppressWarnings("unchecked")
				@Override
				public Class<? extends Configuration>[] targets() {
					return new Class[]{FSConfig.class};
				}
			});
		}
	}

	/**
	 * Converts each detail value of the bean into an AuthorityDetail, mapping the integer type and
	 * value through AuthorityType and AuthorityValue.
	 */
	private List<AuthorityDetail> getAuthorityDetailsFromPrivilege(PrivilegeBean privilegeBean) {
		List<AuthorityDetail> authorityDetailList = new ArrayList<AuthorityDetail>();
		PrivilegeDetailBean[] values = privilegeBean.getValues();
		for (PrivilegeDetailBean privilegeDetailBean : values) {
			AuthorityType authorityType = AuthorityType.fromInteger(privilegeDetailBean.getPrivilegeType());
			// A detail whose type maps to the integer 0 is logged and dropped, so the returned
			// list can be shorter than the bean's values and may be empty.
			if (authorityType.toInteger() == 0) {
				FineLoggerFactory.getLogger().error("authority type error.");
				continue;
			}
			authorityDetailList.add(new AuthorityDetail().authorityType(authorityType).authorityValue(
					AuthorityValue.fromInteger(privilegeDetailBean.getPrivilegeValue())));
		}
		return authorityDetailList;
	}

	/**
	 * 获取被复用的权限
	 * @throws Exception
	 */
	private void getReuseFromSourcePrivileges(ReuseSourceBean reuseSource, List<Integer> internalAcceptEntities,
											  List<ExternalPrivilegeType> externalTypes, List<PrivilegeBean> internalAuthorities, Map<String, List<PrivilegeBean>> externalAuthorities,
											  List<String> reuseNames) throws Exception {
		// Collects the source carriers' privileges for the chosen modules, merging entries that
		// share an entity id so each entity appears once per kind, and fills the caller's lists
		// and map.
		RoleTypePrivilegeProcessor srcProcessor = RoleTypePrivilegeProcessFactory.getRoleTypePrivilegeProcessor(reuseSource.getType());

		// 为了防止同一个 id 的 entity 的权限被多次叠加
		Map<String, PrivilegeBean> internalAuthoritiesMap = new HashMap<String, PrivilegeBean>();
		Map<String, List<PrivilegeBean>> externalAuthoritiesMap = new HashMap<String, List<PrivilegeBean>>();

		for (String carrierId : reuseSource.getRoleIds()) {
			String reuseName = RoleTypePrivilegeProcessFactory.getRoleTypePrivilegeProcessor(reuseSource.getType()).getCarrierNameByCarrierId(carrierId);
			reuseNames.add(reuseName);

			// 获取内置权限类型的权限
			if (!internalAcceptEntities.isEmpty()) {
				// ALL is used here instead of HAS_ANY, and beans with no detail values are skipped
				// below so empty entries never reach the targets.
				List<PrivilegeBean> allInternalPrivilegeBeans = srcProcessor.getAuthorityEntity(carrierId, internalAcceptEntities.toArray(new Integer[internalAcceptEntities.size()]), AuthorityQueryType.ALL, QueryFactory.create());
				for (PrivilegeBean internalPrivilegeBean : allInternalPrivilegeBeans) {
					if (ArrayUtils.isNotEmpty(internalPrivilegeBean.getValues())) {
						String id = internalPrivilegeBean.getId();
						PrivilegeBean oldPrivilegeBean = internalAuthoritiesMap.get(id);
						// 如果已经出现了，需要合并对应的权限
						internalAuthoritiesMap.put(id,
								(oldPrivilegeBean == null) ? internalPrivilegeBean : mergePrivilegeDetails(oldPrivilegeBean, internalPrivilegeBean));
					}
				}
			}

			// 获取外接权限的权限
			for (ExternalPrivilegeType externalType : externalTypes) {
				List<PrivilegeBean> allExternalPrivilegeBeans = srcProcessor.getExternalAuthorityEntity(carrierId, externalType.externalType(), AuthorityQueryType.ALL, QueryFactory.create());
				List<PrivilegeBean> externalPrivilegeBeans = new ArrayList<PrivilegeBean>();
				for (PrivilegeBean allExternalPrivilegeBean : allExternalPrivilegeBeans) {
					if (ArrayUtils.isNotEmpty(allExternalPrivilegeBean.getValues())) {
						externalPrivilegeBeans.add(allExternalPrivilegeBean);
					}
				}
				List<PrivilegeBean> oldExternalPrivilegeBeans = externalAuthoritiesMap.get(externalType.externalType());
				// Appends this carrier's beans to the list already pooled for the type; if none or
				// an empty list is pooled, the new list takes its place.
				if (oldExternalPrivilegeBeans != null && !oldExternalPrivilegeBeans.isEmpty()) {
					oldExternalPrivilegeBeans.addAll(externalPrivilegeBeans);
					externalAuthoritiesMap.put(externalType.externalType(), oldExternalPrivilegeBeans);
				} else {
					externalAuthoritiesMap.put(externalType.externalType(), externalPrivilegeBeans);
				}
			}
		}

		// Map values are copied out, so the internal result holds one merged bean per entity id,
		// in hash order.
		internalAuthorities.addAll(internalAuthoritiesMap.values());
		for (Map.Entry<String, List<PrivilegeBean>> externalAuthorityEntry : externalAuthoritiesMap.entrySet()) {
			List<PrivilegeBean> privilegeBeans = externalAuthorityEntry.getValue();
			Map<String, PrivilegeBean> privilegeBeanMap = new HashMap<String, PrivilegeBean>();
			// Within each external type, beans with the same id from different source carriers are
			// folded together with mergePrivilegeDetails, keeping the highest value per privilege
			// type.
			for (PrivilegeBean newPrivilegeBean : privilegeBeans) {
				if (!privilegeBeanMap.containsKey(newPrivilegeBean.getId())) {
					privilegeBeanMap.put(newPrivilegeBean.getId(), newPrivilegeBean);
				} else {
					// 如果已经出现了，需要合并对应的权限
					PrivilegeBean oldPrivilegeBean = privilegeBeanMap.get(newPrivilegeBean.getId());
					privilegeBeanMap.put(oldPrivilegeBean.getId(), mergePrivilegeDetails(oldPrivilegeBean, newPrivilegeBean));
				}
			}
			externalAuthorities.put(externalAuthorityEntry.getKey(), new ArrayList<PrivilegeBean>(privilegeBeanMap.values()));
		}
	}

	/**
	 * 将权限设置到目标 role 上
	 * @throws Exception
	 */
	private void setReuseToTargetPrivileges(ReuseSourceBean target, List<Integer> internalAcceptEntities,
											List<PrivilegeBean> internalAuthorities, Map<String, List<PrivilegeBean>> externalAuthorities,
											List<String> targetNames) throws Exception {
		// For each target carrier, clears existing privileges of the chosen kinds and then writes
		// the merged source set, so reuse replaces the target's previous settings instead of
		// adding to them.
		RoleTypePrivilegeProcessor desProcessor = RoleTypePrivilegeProcessFactory.getRoleTypePrivilegeProcessor(target.getType());

		for (String carrierId : target.getRoleIds()) {
			List<Authority> internalAuthorityList = desProcessor.getRawAuthorityEntity(carrierId,
					internalAcceptEntities.toArray(new Integer[internalAcceptEntities.size()]), QueryFactory.create());
			for (Authority authority : internalAuthorityList) {
				// Clearing only happens when some existing authority carries details; a target
				// with nothing set skips the clear.
				if (!authority.getAuthorityDetailList().isEmpty()) {
					desProcessor.clearAuthority(carrierId,
							internalAcceptEntities.toArray(new Integer[internalAcceptEntities.size()]));
				}
			}
			// Only external types present in the gathered map are cleared, and every type from
			// externalTypes was put there by the gathering step, even when its list ended up
			// empty.
			for (String externalType : externalAuthorities.keySet()) {
				List<BaseAuthority> externalAuthorityList = desProcessor.getExternalRawAuthorityEntity(carrierId, externalType, QueryFactory.create());
				for (BaseAuthority baseAuthority : externalAuthorityList) {
					if (!baseAuthority.getAuthorityDetailList().isEmpty()) {
						desProcessor.clearExternalAuthority(carrierId, externalType);
					}
				}
			}

			// The name is read before the writes and added to targetNames only after the target is
			// fully updated.
			String targetName = desProcessor.getCarrierNameByCarrierId(carrierId);

			// 将 target 的 role 权限置为被叠加的权限

			for (PrivilegeBean authority : internalAuthorities) {
				List<AuthorityDetail> authorityDetailList = getAuthorityDetailsFromPrivilege(authority);
				// Each merged bean is turned back into AuthorityDetail values, dropping any with
				// type code 0, and written under the entity id it carries.
				desProcessor.updateAuthority(carrierId, authority.getId(), authorityDetailList.toArray(new AuthorityDetail[authorityDetailList.size()]), UpdatePrivilegeClearOption.NONE, true);
			}
			for (Map.Entry<String, List<PrivilegeBean>> externalEntry : externalAuthorities.entrySet()) {
				List<PrivilegeBean> baseAuthorities = externalEntry.getValue();
				for (PrivilegeBean baseAuthority : baseAuthorities) {
					List<AuthorityDetail> authorityDetailList = getAuthorityDetailsFromPrivilege(baseAuthority);
					// External beans are written under their own external type key taken from the
					// map entry.
					desProcessor.updateExternalAuthority(carrierId, baseAuthority.getId(), authorityDetailList.toArray(new AuthorityDetail[authorityDetailList.size()]), externalEntry.getKey(), UpdatePrivilegeClearOption.NONE, true);
				}
			}

			targetNames.add(targetName);
		}
	}

	/**
	 * Combines two beans for the same entity: the result keeps the old id, takes the higher value
	 * for each privilege type found in both, and keeps types found in only one. Example: old {1:1,
	 * 2:3}, new {2:2, 3:1} gives {1:1, 2:3, 3:1}.
	 */
	private PrivilegeBean mergePrivilegeDetails(PrivilegeBean oldPrivilegeBean, PrivilegeBean newPrivilegeBean) {
		PrivilegeBean privilegeBean = new PrivilegeBean();
		privilegeBean.setId(oldPrivilegeBean.getId());

		PrivilegeDetailBean[] oldPrivilegeBeanValues = oldPrivilegeBean.getValues();
		PrivilegeDetailBean[] newPrivilegeBeanValues = newPrivilegeBean.getValues();

		// With no old values the new values are used as they are.
		if (ArrayUtils.isEmpty(oldPrivilegeBeanValues)) {
			privilegeBean.setValues(newPrivilegeBeanValues);
		} else {
			List<PrivilegeDetailBean> privilegeDetails = new ArrayList<PrivilegeDetailBean>();
			for (PrivilegeDetailBean privilegeDetailBean : oldPrivilegeBeanValues) {
				// Each old detail is either replaced by a merged copy, if the new values share its
				// type, or kept as the same instance.
				privilegeDetails.add(mergePrivilegeDetail(newPrivilegeBeanValues, privilegeDetailBean));
			}
			// 补充只在新权限中出现的权限类型
			for (PrivilegeDetailBean privilegeDetailBean : newPrivilegeBeanValues) {
				// mergePrivilegeDetail returns the very object passed in only when no type
				// matches, so an identity check picks out types present only in the new values.
				if (mergePrivilegeDetail(oldPrivilegeBeanValues, privilegeDetailBean) == privilegeDetailBean) {
					privilegeDetails.add(privilegeDetailBean);
				}
			}
			privilegeBean.setValues(privilegeDetails.toArray(new PrivilegeDetailBean[privilegeDetails.size()]));
		}

		return privilegeBean;
	}

	/**
	 * Returns a new detail holding the higher of the two values for the first entry with the same
	 * type, or the passed detail itself when no entry matches; callers rely on that identity to
	 * tell the two cases apart.
	 */
	private PrivilegeDetailBean mergePrivilegeDetail(PrivilegeDetailBean[] privilegeDetailBeans, PrivilegeDetailBean currentPrivilegeDetail) {
		for (PrivilegeDetailBean privilegeDetailBean : privilegeDetailBeans) {
			if (privilegeDetailBean.getPrivilegeType() == currentPrivilegeDetail.getPrivilegeType()) {
				// 取出相同的权限类型，比较权限值
				PrivilegeDetailBean detailBean = new PrivilegeDetailBean();
				detailBean.setPrivilegeType(privilegeDetailBean.getPrivilegeType());
				detailBean.setPrivilegeValue(Math.max(privilegeDetailBean.getPrivilegeValue(), currentPrivilegeDetail.getPrivilegeValue()));
				return detailBean;
			}
		}
		// An empty array also lands here, returning the current detail unchanged.
		return currentPrivilegeDetail;
	}
}
