/*
 * Applies web security to servlet traffic: it adds response headers and cookie flags according to
 * configuration, and it rate-limits client IPs using shared state-hub namespaces. Per-IP request
 * counts and window start times live in two namespaces. A third namespace maps each blocked IP to
 * a rejection count and also holds a Boolean flag for counts not yet written to the database.
 * checkFrequency blocks an address that exceeds the limit, and hasRejected then refuses and counts
 * its later requests. The flag is cleared when saveModifyBlockIp writes changed counts back,
 * either hourly through loadBlockIpList's scheduler or when getBlockIps is called.
 */
package com.fr.decision.security;

import com.fr.base.FRContext;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.decision.security.entity.BlockIpEntity;
import com.fr.decision.system.SystemContext;
import com.fr.decision.webservice.bean.security.SecurityBean;
import com.fr.decision.webservice.v10.security.SecurityService;
import com.fr.security.WebSecurityConfig;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.store.StateHubManager;
import com.fr.store.StateHubService;
import com.fr.web.utils.WebUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebSecurityContext {
    private static final int UNIT_1000 = 1000;
    /**
     * Namespace holding ip-to-rejection-count entries and, under the isModify key, the
     * unsaved-changes flag.
     */
    private static final String NS_BLOCK_IP_TABLE = "blockIpTable";
    private static final String NS_BLOCK_IP_TABLE_MODIFY = "isModify";
    /**
     * Per-IP start time, in milliseconds, of the current rate-limit window.
     */
    private static final String NS_IP_TIME_TABLE = "ipTimeTable";
    /**
     * Per-IP number of requests counted in the current window.
     */
    private static final String NS_IP_VISITS_TABLE = "ipVisitsTable";
    private static volatile WebSecurityContext instance;

    /**
     * Creates the shared instance lazily with double-checked locking; the volatile field makes the
     * fully built object visible to other threads.
     */
    public static WebSecurityContext getInstance() {
        if (instance == null) {
            synchronized (WebSecurityContext.class) {
                if (instance == null) {
                    instance = new WebSecurityContext();
                }
            }
        }
        return instance;
    }

    // 1.信息安全控制
    public void httpHeadersControl(HttpServletResponse response) {
        SecurityBean headerBean = SecurityService.getInstance().getSecurityBean();

        // Master switch: when it is off, no header is added whatever the individual options say.
        if (!headerBean.isHttpHeadersEnabled()) {
            return;
        }

        if (headerBean.isContentTypeOptionsEnabled()) {
            response.addHeader("X-Content-Type-Options", "nosniff");
        }
        if (headerBean.isXssProtectionEnabled()) {
            response.addHeader("X-XSS-Protection", "1; mode=block");///set to be xss protected
        }

        if (headerBean.isFrameOptionsEnabled()) {
            response.addHeader("X-Frame-Options", "SAMEORIGIN");//set to only allow iframe inside those with same origin.
        }

        if (headerBean.isContentSecurityPolicyEnabled()) {
            response.addHeader("Content-Security-Policy", "object-src 'self'");//only allow resource fetched from the same origin (same origin refers to same scheme, host, port and realm)
        }

        if (headerBean.isCacheControlEnabled()) {
            response.addHeader("Cache-Control", "no-cache");
            response.addHeader("Pragma", "no-cache");
            // A date value of 0 is the epoch, an expiry already in the past.
            response.addDateHeader("Expires", 0);
        }
    }

    public void dealWithCookie(HttpServletResponse response, Cookie[] cookies) {
        //here set the cookies
        for (Cookie cookie : cookies) {
            // The config is read again for each cookie; cookies must be non-null or the loop
            // throws NullPointerException.
            if (WebSecurityConfig.getInstance().isSecurityCookieEnabled()) {
                cookie.setSecure(true);
                cookie.setHttpOnly(true);
            }

            response.addCookie(cookie);
        }
    }

    // 2.请求控制
    // a) init the blockIpTable
    public void loadBlockIpList() throws Exception {
        StateHubService store = StateHubManager.applyForService(NS_BLOCK_IP_TABLE);
        Boolean isModify = (Boolean) store.get(NS_BLOCK_IP_TABLE_MODIFY);
        // Seeds the table from the database only when no unsaved changes are flagged, so in-memory
        // counts newer than the database are not overwritten.
        if (isModify == null || !isModify) {
            List<BlockIpEntity> blockIpEntityList = fetchBlockIpsFromDB();
            for (BlockIpEntity blockIpEntity : blockIpEntityList) {
                store.put(blockIpEntity.getIp(), blockIpEntity.getRejectedVisits());
            }
            // init the config
            store.put(NS_BLOCK_IP_TABLE_MODIFY, false);
        }

        //every 1h , use the thread time task
        ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

        // The first run comes one hour after this call and then every hour; exceptions are logged
        // inside the task so later runs are not suppressed.
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                //this Runnable is to save the block ip table to db every 1h
                try {
                    Boolean modified = (Boolean) store.get(NS_BLOCK_IP_TABLE_MODIFY);
                    if (modified != null && modified) {
                        //save this list into DB
                        saveModifyBlockIp(store);
                    }
                } catch (Exception e) {
                    FRContext.getLogger().error(e.getMessage(), e);
                }
            }
        }, 1, 1, TimeUnit.HOURS);
    }

    // b) let blockIpTable check httpAccess
    public boolean httpAccessControl(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // first check if the rateLimit is enable
        if (!WebSecurityConfig.getInstance().getRateLimitEnabled()) {
            return true;
        }
        // A blocked address is refused before its request is counted, because the && skips
        // checkFrequency once hasRejected returns true.
        String ip = WebUtils.getIpAddr(request);
        // check if this ip has been rejected
        // NS: <ip, rejectTimes>
        return !hasRejected(ip) && checkFrequency(ip);
    }

    // c) remove the ip from the blockIpTable
    public boolean removeBlockIp(String ip) throws Exception {
        StateHubService blockIpTable = StateHubManager.applyForService(NS_BLOCK_IP_TABLE);
        // Only the state-hub entry is removed, so hasRejected lets the address through again; the
        // result is always true.
        blockIpTable.delete(ip);
        return true;
    }

    // d) page the db entity
    public DataList<BlockIpEntity> getBlockIps(int page, int count) throws Exception {
        StateHubService blockIpTable = StateHubManager.applyForService(NS_BLOCK_IP_TABLE);
        Boolean isModify = (Boolean) blockIpTable.get(NS_BLOCK_IP_TABLE_MODIFY);
        // With unsaved counts, they are written back first and the returned full list is paged in
        // memory, with page 1-based: page 2 and count 10 take indices 10 to 19, or fewer if the
        // list is shorter.
        if (isModify != null && isModify) {
            //first read the DB , modify the record_times of Ips in db with the data in List,rewrite the isModify = false
            List<BlockIpEntity> blockIpEntityList = saveModifyBlockIp(blockIpTable);
            List<BlockIpEntity> resultList = new ArrayList<BlockIpEntity>();
            int start = (page - 1) * count;
            for (int i = start; i < start + count && i < blockIpEntityList.size(); i++) {
                resultList.add(blockIpEntityList.get(i));
            }
            return (DataList<BlockIpEntity>) (new DataList().list(resultList).totalCount(blockIpEntityList.size()));
        }
        // Without pending changes the database does the paging, skipping (page - 1) * count rows.
        QueryCondition queryCondition = QueryFactory.create().count(count).skip((page - 1) * count);
        return SystemContext.getInstance().getBlockIpController().findWithTotalCount(queryCondition);
    }

    private List<BlockIpEntity> saveModifyBlockIp(StateHubService blockIpTable) {
        List<BlockIpEntity> blockIpEntityList = null;
        try {
            // first read the DB , modify the record_times of Ips in db with the data in List,rewrite the isModify = false
            blockIpEntityList = fetchBlockIpsFromDB();
            // Only rows whose in-memory count differs are updated; addresses absent from the hub
            // keep their stored count.
            for (BlockIpEntity blockIpEntity : blockIpEntityList) {
                Integer rejectedVisits = (Integer) blockIpTable.get(blockIpEntity.getIp());
                if (rejectedVisits != null && rejectedVisits != blockIpEntity.getRejectedVisits()) {
                    blockIpEntity.setRejectedVisits(rejectedVisits);
                    SystemContext.getInstance().getBlockIpController().update(blockIpEntity);
                }
            }
            // Reached only when every update succeeded; after an exception the flag stays true, so
            // a later flush tries again.
            blockIpTable.put(NS_BLOCK_IP_TABLE_MODIFY, false);
            return blockIpEntityList;
        } catch (Exception exp) {
            FRContext.getLogger().error(exp.getMessage(), exp);
        }
        // On failure this returns the rows fetched before the error, or an empty list if the fetch
        // itself failed.
        return blockIpEntityList != null ? blockIpEntityList : new ArrayList<BlockIpEntity>();
    }

    private boolean hasRejected(String ip) throws Exception {
        StateHubService store = StateHubManager.applyForService(NS_BLOCK_IP_TABLE);
        Integer rejectedVisits = (Integer) store.get(ip);
        // Null or 0 means not blocked; any other count refuses the request, increments the count
        // and flags it for saving.
        if (rejectedVisits == null || rejectedVisits == 0) {
            return false;
        } else {
            //rejected ++
            store.put(ip, rejectedVisits + 1);
            store.put(NS_BLOCK_IP_TABLE_MODIFY, true);
            return true;
        }
    }

    private boolean checkFrequency(String ip) throws Exception {
        StateHubService ipTimeTable = StateHubManager.applyForService(NS_IP_TIME_TABLE);
        StateHubService ipVisitsTable = StateHubManager.applyForService(NS_IP_VISITS_TABLE);

        // Both entries are written together, and if either one is missing the window restarts.
        Long time = (Long) ipTimeTable.get(ip);
        Integer count = (Integer) ipVisitsTable.get(ip);

        if (time != null && count != null) {
            int rateLimitCount = WebSecurityConfig.getInstance().getRateLimitCount();
            long rateLimitUnitTime = WebSecurityConfig.getInstance().getRateLimitUnitTime();
            //if the time is earlier than limit , can clear it
            if ((System.currentTimeMillis() - time) / UNIT_1000 > rateLimitUnitTime) {
                //clean the record
                cleanFrequency(ip);
            } else if (count >= rateLimitCount) {
                blockIp(ip);
                // The counters are cleared once the address is blocked, because further requests
                // are stopped by hasRejected instead.
                cleanFrequency(ip);
                return false;
            } else {
                ipVisitsTable.put(ip, count + 1);
            }

        } else {
            // First request from this address: the count is 1 and the window starts now.
            ipVisitsTable.put(ip, 1);
            ipTimeTable.put(ip, System.currentTimeMillis());
        }

        return true;

    }

    private void cleanFrequency(String ip) throws Exception {
        StateHubService ipTimeTable = StateHubManager.applyForService(NS_IP_TIME_TABLE);
        StateHubService ipVisitsTable = StateHubManager.applyForService(NS_IP_VISITS_TABLE);
        ipTimeTable.delete(ip);
        ipVisitsTable.delete(ip);
    }

    private List<BlockIpEntity> fetchBlockIpsFromDB() throws Exception {
        // Passes a null condition; callers treat the result as the full stored list.
        return SystemContext.getInstance().getBlockIpController().find(null);
    }

    //block this ip ,add record to DB, add the block Ip to hash table , also with ip times
    private boolean blockIp(String ip) throws Exception {
        StateHubService blockIpTable = StateHubManager.applyForService(NS_BLOCK_IP_TABLE);
        // A count of 1 makes hasRejected refuse the address from its next request. The database
        // row starts with the same count, so a flush has nothing to update for it until it is
        // refused again.
        blockIpTable.put(ip, 1);
        blockIpTable.put(NS_BLOCK_IP_TABLE_MODIFY, true);
        //this added into DB Table
        SystemContext.getInstance().getBlockIpController().add(new BlockIpEntity().id(UUIDUtil.generate()).setIp(ip).setCreateTime(new Date()).setRejectedVisits(1));
        // Always true; the caller ignores the result.
        return true;
    }
}
