/*
 * Builds a tree of agent meta nodes (one root, parent nodes and child nodes), records child,
 * parent and root nodes as rows of the AgentMetaDataFiles table, and writes one JSON file per root
 * or parent. Each file maps the node's key to an array of its children's table rows. A caller
 * first creates nodes with the generate methods and links them with addChildMetaToParentMeta.
 * Child rows must be stored with addOrUpdateAgentMetaTable before metaGenerationFlow runs, because
 * file entries are read back from the table. metaReGenerationFlow later pushes a changed child's
 * modified time up through every ancestor file and row. The public mutating calls run their work
 * through FairLockInvocationHandler.execute with this instance.
 */
package com.me.eafw.meta;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sym.server.util.DCMetaDataUtil;
import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;
import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import com.me.devicemanagement.framework.server.orglock.FairLockImpAPI;
import com.me.devicemanagement.framework.server.orglock.FairLockInvocationHandler;
import com.me.devicemanagement.framework.server.util.SyMUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class AgentMetaUtil {

    private static final Logger LOGGER = Logger.getLogger("EAFWLogger");
    private static final Logger EXCEPTION_LOGGER = Logger.getLogger("EAFWExceptionLogger");
    private static AgentMetaUtil agentMetaUtil = null;

    /**
     * Lazily creates the one shared instance. Synchronizing the method keeps two first callers
     * from each building their own instance.
     */
    public static synchronized AgentMetaUtil getInstance() {
        if (agentMetaUtil == null) {
            agentMetaUtil = new AgentMetaUtil();
        }
        return agentMetaUtil;
    }

    /**
     * The stored path joins the relative client data directory and rootPath. Writers later swap
     * that relative prefix for the absolute directory. The root gets ROOT_KEY as its parent key,
     * an empty child list and empty custom meta.
     */
    public static AgentMeta generateRootMeta(String rootMetaKey, String rootPath) {
        String path = DCMetaDataUtil.getInstance().getClientDataDirRelative()+File.separator+rootPath;
        return new AgentMeta(rootMetaKey, AgentMetaConstants.ROOT_KEY, AgentMetaConstants.ROOT_NODE, path, new ArrayList(), new JSONObject());
    }

    /**
     * Parent nodes get an empty, mutable child list, so addChildMetaToParentMeta can append to it.
     */
    public static AgentMeta generateParentMeta(String metaKey, String parentMetaKey, String metaPath) {
        String path = DCMetaDataUtil.getInstance().getClientDataDirRelative()+File.separator+metaPath;
        return new AgentMeta(metaKey,parentMetaKey, AgentMetaConstants.PARENT_NODE, path, new ArrayList(), new JSONObject());
    }
    public static AgentMeta generateChildMetaWithoutCustomMeta(String metaKey, String parentMetaKey,  String metaPath) {
        return generateChildMetaWithCustomMeta( metaKey,  parentMetaKey,   metaPath, new JSONObject());
    }



    /**
     * Child nodes get a null child list. This matches the rule in addChildMetaToParentMeta that a
     * child node never holds children.
     */
    public static AgentMeta generateChildMetaWithCustomMeta(String metaKey, String parentMetaKey,  String metaPath, JSONObject customMetaObject) {
        String path = DCMetaDataUtil.getInstance().getClientDataDirRelative()+File.separator+metaPath;
        return new AgentMeta(metaKey, parentMetaKey, AgentMetaConstants.CHILD_NODE, path, null, customMetaObject);
    }

    /**
     * Appends childMeta only if all three checks pass: the child's parent key equals the parent's
     * key (ignoring case), the child is a PARENT or CHILD node, and the parent is a ROOT or PARENT
     * node. Any other combination throws "Invalid parent child relationship". That exception is
     * logged and rethrown, and the list is left unchanged.
     */
    public void addChildMetaToParentMeta(final AgentMeta parentMeta, final AgentMeta childMeta) throws Exception {
        try {
            FairLockImpAPI fairLockImpAPI = lockedObject -> {
                String parentMetaKey = parentMeta.getMetaKey();
                String childMetaParentKey = childMeta.getParentMetaKey();
                int parentMetaNodeType = parentMeta.getNodeType();
                int childMetaNodeType = childMeta.getNodeType();
                if (parentMetaKey.equalsIgnoreCase(childMetaParentKey)) {//allow if parent key matches
                    if (childMetaNodeType == AgentMetaConstants.PARENT_NODE || childMetaNodeType == AgentMetaConstants.CHILD_NODE) {
                        if(parentMetaNodeType == AgentMetaConstants.ROOT_NODE || parentMetaNodeType == AgentMetaConstants.PARENT_NODE){ // only root or parent nodes may hold children
                            parentMeta.getChildMetaList().add(childMeta);
                        } else {
                            throw new Exception("Invalid parent child relationship");
                        }
                    } else {
                        throw new Exception("Invalid parent child relationship");
                    }
                } else {
                    throw new Exception("Invalid parent child relationship");
                }
                return null;
            };
            FairLockInvocationHandler.execute(this, fairLockImpAPI);
        } catch (Exception ex) {
            EXCEPTION_LOGGER.log(Level.SEVERE, "Exception occurred in addChildMetaToParentMeta", ex);
            throw ex;
        }
    }



    /**
     * Looks up rows whose META_FILE_KEY matches metaDataKey. A lookup failure is logged without
     * the exception and yields null, so callers must handle both null and an empty result.
     */
    private DataObject getMetaDO(String metaDataKey){
        DataObject dataObject = null;
        try {
            Criteria metaKeyCri = new Criteria(Column.getColumn("AgentMetaDataFiles", "META_FILE_KEY"), metaDataKey, 0, false);
            dataObject = SyMUtil.getPersistence().get("AgentMetaDataFiles", metaKeyCri);
        } catch (Exception ex) {
           EXCEPTION_LOGGER.log(Level.SEVERE, "Exception occurred in metaDataKey");
        }
        return dataObject;
    }
    /**
     * Only CHILD nodes are written, under the lock. Root and parent nodes just log a warning and
     * return normally without an exception, so a caller gets no signal that nothing was stored.
     */
    public void addOrUpdateAgentMetaTable(AgentMeta agentMeta) throws Exception {
        try {

            if (agentMeta.getNodeType()==AgentMetaConstants.CHILD_NODE) {
                FairLockImpAPI fairLockImpAPI = lockedObject -> {
                    addOrUpdateAgentMetaInDB(agentMeta);
                    return null;
                };
                FairLockInvocationHandler.execute(this, fairLockImpAPI);
            } else {
                LOGGER.log(Level.WARNING, "Only Child meta values will be allowed to add or update in Table");
            }
        } catch (Exception ex) {
            EXCEPTION_LOGGER.log(Level.SEVERE, "Exception occurred in addOrUpdateAgentMetaTable", ex);
            throw ex;
        }
    }
     /**
      * Inserts a full row when none exists. Otherwise only the path and LAST_MODIFIED_TIME change,
      * and node type, parent key and replication type keep their first values. Errors, including a
      * null result from getMetaDO, are logged and rethrown.
      */
     private void addOrUpdateAgentMetaInDB(AgentMeta agentMeta) throws Exception {
         try {
             String metaKey = agentMeta.getMetaKey();
             DataObject metaDO = getMetaDO(metaKey);
             if (metaDO.isEmpty()) {
                 Row metaDataRow = new Row("AgentMetaDataFiles");
                 metaDataRow.set("META_FILE_KEY", metaKey);
                 metaDataRow.set("META_FILE_PATH", agentMeta.getMetaPath());
                 metaDataRow.set("LAST_MODIFIED_TIME", System.currentTimeMillis());
                 metaDataRow.set("NODE_TYPE", agentMeta.getNodeType());
                 metaDataRow.set("PARENT_FILE_KEY", agentMeta.getParentMetaKey());
                 // The customer id is taken from the current context when the row is created, and
                 // the update branch never changes it.
                 metaDataRow.set("CUSTOMER_ID", CustomerInfoUtil.getInstance().getCustomerId());
                 metaDataRow.set("REPLICATION_TYPE", agentMeta.getReplicationType());
                 metaDO.addRow(metaDataRow);
                 SyMUtil.getPersistence().add(metaDO);
             } else {//if datarow is not empty then update only fields instead of new row

                 // Takes the first AgentMetaDataFiles row in the result and treats it as the row
                 // for this key.
                 Row metaDataRow = metaDO.getRow("AgentMetaDataFiles");
                 metaDataRow.set("META_FILE_PATH", agentMeta.getMetaPath());
                 metaDataRow.set("LAST_MODIFIED_TIME", System.currentTimeMillis());
                 metaDO.updateRow(metaDataRow);
                 SyMUtil.getPersistence().update(metaDO);
             }
         } catch (Exception ex) {
             EXCEPTION_LOGGER.log(Level.SEVERE, "Exception occurred in addOrUpdateAgentMetaInDB");
             throw ex;
         }
     }

    /**
     * Writes {metaKey: [child entries]} to the absolute path. For a root whose file already
     * exists, entries for keys not in the current child list are kept and matching ones are
     * rebuilt. This match is case-sensitive. For a parent node the file is rewritten from scratch
     * with only the current children. Any failure is logged and rethrown, and the file is not
     * written.
     */
    private void generateMetaFile(AgentMeta agentMeta) throws Exception {
        try {
            List<AgentMeta> childMetaList = agentMeta.getChildMetaList();
            // meta path is stored in relative form, convert it to the actual path
            String metaPath = agentMeta.getMetaPath();
            // Every occurrence of the relative client data prefix is replaced, which turns the
            // stored relative path into the absolute file location used for reading and writing.
            String path = metaPath.replace(DCMetaDataUtil.getInstance().getClientDataDirRelative(),DCMetaDataUtil.getInstance().getClientDataDir());
            JSONObject modifiedJSON = new JSONObject();
            JSONArray modifiedJSONArray = new JSONArray();
            if (agentMeta.getNodeType() == AgentMetaConstants.ROOT_NODE && ApiFactoryProvider.getFileAccessAPI().isFileExists(path)) {
                JSONObject metaJSON = new JSONObject(new String(ApiFactoryProvider.getFileAccessAPI().readFileContentAsArray(path)));
                // If an existing root file lacks an array under this root's key, getJSONArray
                // throws. The whole call then fails and nothing is written.
                JSONArray metaArray = metaJSON.getJSONArray(agentMeta.getMetaKey());
                if(!metaArray.isEmpty()){ // Remove Child meta's if any child meta details are already available , so that it will get overriden
                    List<String> childMetaKeyList = new ArrayList<String>();
                    for(AgentMeta childMeta: childMetaList){
                        childMetaKeyList.add( childMeta.getMetaKey());
                    }
                    // Example: the root file holds entries A and B, and the child list is B and C.
                    // A is copied as is, B is dropped here, and then B and C are rebuilt from
                    // their table rows below.
                    for(int index=0; index< metaArray.length(); index++ ){
                        JSONObject jsonObject = metaArray.getJSONObject(index);
                        String metaKey =  jsonObject.getString(AgentMetaConstants.META_FILE_KEY);
                        if(!childMetaKeyList.contains(metaKey) ){
                            modifiedJSONArray.put(jsonObject);
                        }
                    }
                }
            }

            // A child with no table row (or whose lookup failed) adds no entry. This is why child
            // rows must be stored before the file is generated.
            for (AgentMeta childMeta: childMetaList) {
                DataObject metaDO = getMetaDO(childMeta.getMetaKey());
                if(metaDO!= null  && !metaDO.isEmpty()){
                    Iterator metaRows = metaDO.getRows("AgentMetaDataFiles");
                    while (metaRows.hasNext()){
                        JSONObject childMetaJSON = new JSONObject();
                        Row metaRow = (Row) metaRows.next();
                        Long metaID = (Long)metaRow.get("META_FILE_ID");
                        String metaKeyName = (String) metaRow.get("META_FILE_KEY");
                        String metaFilePath = (String) metaRow.get("META_FILE_PATH");
                        Integer nodeType = (Integer) metaRow.get("NODE_TYPE");
                        Long lastModifiedTime = (Long) metaRow.get("LAST_MODIFIED_TIME");
                        Integer replicationType = (Integer) metaRow.get("REPLICATION_TYPE");
                        childMetaJSON.put(AgentMetaConstants.META_FILE_ID,metaID);
                        childMetaJSON.put(AgentMetaConstants.META_FILE_KEY,metaKeyName);
                        childMetaJSON.put(AgentMetaConstants.META_FILE_PATH,metaFilePath);
                        childMetaJSON.put(AgentMetaConstants.META_NODE_TYPE,nodeType);
                        childMetaJSON.put(AgentMetaConstants.META_LAST_MODIFIED_TIME,lastModifiedTime);
                        // The replication type is written only when it differs from
                        // ALL_REPLICATION, so a missing field in the file means all replication. A
                        // null REPLICATION_TYPE column would throw here.
                        if ( replicationType.intValue() != AgentMetaConstants.ALL_REPLICATION){
                            childMetaJSON.put(AgentMetaConstants.REPLICATION_TYPE,replicationType);
                        }

                        // Custom meta comes from the in-memory child, not from the table. Parent
                        // nodes built by generateParentMeta always have empty custom meta and so
                        // never carry this field.
                        if(! childMeta.getCustomMetaObject().isEmpty()){ // if custom meta is not empty add the key value to the file
                            JSONObject customMeta = childMeta.getCustomMetaObject();
                            childMetaJSON.put("custom",customMeta);
                        }
                        modifiedJSONArray.put(childMetaJSON);
                    }
                }
            }
            modifiedJSON.put(agentMeta.getMetaKey(), modifiedJSONArray);
            ApiFactoryProvider.getFileAccessAPI().writeFile(path,modifiedJSON.toString().getBytes());
        }  catch (Exception ex) {
            EXCEPTION_LOGGER.log(Level.SEVERE, "Exception occurred in generateMetaFile");
            throw ex;
        }
    }

    /**
     * Rewrites an existing parent file so that the entry whose key matches metaKey (ignoring case)
     * carries that key's current LAST_MODIFIED_TIME from the table. Other entries are copied
     * unchanged, and only the array under the parent's own key is written back. Nothing is written
     * if the file is missing or metaKey has no row.
     */
    private void regenerateMetaFile(Row parentMetaRow,String metaKey) throws Exception {

        try {
            String metaKeyName = (String) parentMetaRow.get("META_FILE_KEY");
            String metaPath = (String) parentMetaRow.get("META_FILE_PATH");
            metaPath = metaPath.replace(DCMetaDataUtil.getInstance().getClientDataDirRelative(),DCMetaDataUtil.getInstance().getClientDataDir());
            if(ApiFactoryProvider.getFileAccessAPI().isFileExists(metaPath)){
                DataObject currentMetaUpdatedDO = getMetaDO(metaKey);
                if(currentMetaUpdatedDO!=null && !currentMetaUpdatedDO.isEmpty() ) {
                    //need to get the parent meta file content and replace the current child meta update
                    JSONObject modifiedParentMetaJSON = new JSONObject();
                    JSONArray modifiedChildMetaArray = new JSONArray();
                    JSONObject parentMetaJSON = new JSONObject(new String(ApiFactoryProvider.getFileAccessAPI().readFileContentAsArray(metaPath)));
                    JSONArray childMetaJSONArray = parentMetaJSON.getJSONArray(metaKeyName);
                    for (int i = 0; i < childMetaJSONArray.length(); i++) {
                        JSONObject childMetaJSON = childMetaJSONArray.getJSONObject(i);
                        String childMetaKey = childMetaJSON.getString(AgentMetaConstants.META_FILE_KEY);
                        if (childMetaKey.equalsIgnoreCase(metaKey)) {
                            Row currentMetaRow = currentMetaUpdatedDO.getRow("AgentMetaDataFiles");
                            Long updatedTime = (Long) currentMetaRow.get("LAST_MODIFIED_TIME");
                            childMetaJSON.put(AgentMetaConstants.META_LAST_MODIFIED_TIME, updatedTime);
                        }
                        modifiedChildMetaArray.put(childMetaJSON);
                    }
                    modifiedParentMetaJSON.put(metaKeyName, modifiedChildMetaArray);
                    ApiFactoryProvider.getFileAccessAPI().writeFile(metaPath,modifiedParentMetaJSON.toString().getBytes());
                }
            } else {
                LOGGER.log(Level.INFO, "File is not present in the path");
            }
        } catch (Exception ex){
            EXCEPTION_LOGGER.log(Level.SEVERE, "Exception occurred in regenerateMetaFile");
            throw ex;
        }

    }

    /**
     * Runs the whole recursive generation for agentMeta inside one lock call, so the files and
     * rows of a tree are produced together. Failures are logged and rethrown.
     */
    public void metaGenerationFlow(final AgentMeta agentMeta) throws Exception {
        try {
            FairLockImpAPI fairLockImpAPI = lockedObject -> {
                addMetaDataInDBAndGenerateMetaFile(agentMeta);
                return null;
            };
            FairLockInvocationHandler.execute(this, fairLockImpAPI);
        } catch (Exception ex) {
            EXCEPTION_LOGGER.log(Level.SEVERE, "Exception occurred in metaGenerationFlow", ex);
            throw ex;
        }
    }

    /**
     * Walks the tree post-order: each child subtree is handled before its parent's file is
     * written, and the parent's row is stored after that. For root R with parent P, P's file and
     * P's row exist before R's file reads P's row into its array. CHILD nodes do nothing here;
     * their rows must already be in the table.
     */
    private void addMetaDataInDBAndGenerateMetaFile(AgentMeta agentMeta) throws Exception {

        int nodeType = agentMeta.getNodeType();
        if(nodeType == AgentMetaConstants.PARENT_NODE || nodeType == AgentMetaConstants.ROOT_NODE )	{
            List<AgentMeta> childMetaList = agentMeta.getChildMetaList();
            for(AgentMeta childAgentMeta : childMetaList)	{
                addMetaDataInDBAndGenerateMetaFile(childAgentMeta);
            }
            generateMetaFile(agentMeta);
            addOrUpdateAgentMetaInDB(agentMeta);
        }
    }


    /**
     * Call after a child's row has changed, so that every ancestor file and row reflects the new
     * time. The upward walk runs inside one lock call.
     */
    public void metaReGenerationFlow(final AgentMeta agentMeta ) throws Exception {
        try {
            FairLockImpAPI fairLockImpAPI = lockedObject -> {
                updateVersionForAllDependantFilesAndReGenerateMetaFile(agentMeta);
                return null;
            };
            FairLockInvocationHandler.execute(this, fairLockImpAPI);
        } catch (Exception ex) {
            EXCEPTION_LOGGER.log(Level.SEVERE, "Exception occurred in metaReGenerationFlow", ex);
            throw ex;
        }
    }

    /**
     * Climbs one level per call. It finds the parent row, rewrites the parent file with this
     * node's current time, then refreshes the parent's own row time. Recursion continues only
     * while that row's NODE_TYPE is PARENT_NODE, so it stops after the root. It also stops quietly
     * when a parent key has no row.
     */
    private void updateVersionForAllDependantFilesAndReGenerateMetaFile(AgentMeta agentMeta) throws Exception {
        try {
            // update the version in the parent meta file and table, then repeat for its parent (recursive while parent node)

            String parentKey =	agentMeta.getParentMetaKey();
            DataObject parentDataObject =  getMetaDO(parentKey);
            if(parentDataObject!= null && !parentDataObject.isEmpty()){
                Row metaRow = parentDataObject.getRow("AgentMetaDataFiles");
                // The parent file is rewritten before the parent row's time is bumped. The next
                // level then reads that newer time when it updates the grandparent file.
                regenerateMetaFile(metaRow, agentMeta.getMetaKey());
                String metaParentKeyName = (String) metaRow.get("PARENT_FILE_KEY");
                Integer nodeType = (Integer) metaRow.get("NODE_TYPE");
                String metaPath = (String) metaRow.get("META_FILE_PATH");
                // The parent row already exists, so addOrUpdateAgentMetaInDB only takes its update
                // branch here. That resets the path to the same stored relative value and sets a
                // new modified time.
                AgentMeta parentAgentMeta = new AgentMeta(parentKey, metaParentKeyName,metaPath);
                addOrUpdateAgentMetaInDB(parentAgentMeta);
                // Example: child C under parent P under root R. File P gets C's time and row P is
                // bumped. Because P is a parent node, the call repeats for P: file R gets P's new
                // time and row R is bumped. R is a root node, so the walk ends there.
                if(nodeType.equals(AgentMetaConstants.PARENT_NODE)){
                    updateVersionForAllDependantFilesAndReGenerateMetaFile(parentAgentMeta);
                }
            }else {
                LOGGER.log(Level.INFO, "parentDataObject is empty or null");
            }
        } catch (Exception ex) {
            EXCEPTION_LOGGER.log(Level.SEVERE, "Exception occurred in updateVersionForAllDependantFilesAndReGenerateMetaFile");
            throw ex;
        }


    }

}
