/*
 * Mutable node of an agent metadata tree: each node carries its own key, its parent's key, a path,
 * node and replication codes, optional custom JSON, and a list of child nodes that forms its
 * subtree. Objects are filled through the constructors or setters and keep the references to the
 * lists and JSON they are given.
 */
package com.me.eafw.meta;

import java.util.List;

import org.json.JSONObject;

/**
 * 
 * AgentMeta object to hold meta details.
 * 
 *
 */
public class AgentMeta
  {

    private String metaKey;
    private String parentMetaKey;
    /**
     * AgentMetaConstants has the node codes ROOT_NODE 0, PARENT_NODE 1 and CHILD_NODE 2.
     */
    private int nodeType;
    private String metaPath;
    private int replicationType;
    /**
     * Null unless set, so code that walks the tree must handle a null list.
     */
    private List<AgentMeta> childMetaList;

    private JSONObject customMetaObject;

    public String getMetaKey()
      {
        return metaKey;
      }

    public void setMetaKey(String metaKey)
      {
        this.metaKey = metaKey;
      }

    public String getParentMetaKey()
      {
        return parentMetaKey;
      }

    public void setParentMetaKey(String parentMetaKey)
      {
        this.parentMetaKey = parentMetaKey;
      }

    public int getNodeType()
      {
        return nodeType;
      }

    public void setNodeType(int nodeType)
      {
        this.nodeType = nodeType;
      }

    public String getMetaPath()
      {
        return metaPath;
      }

    public void setMetaPath(String metaPath)
      {
        this.metaPath = metaPath;
      }

    public int getReplicationType()
      {
        return replicationType;
      }

    public void setReplicationType(int replicationType)
      {
        this.replicationType = replicationType;
      }

    public List<AgentMeta> getChildMetaList()
      {
        return childMetaList;
      }

    public void setChildMetaList(List<AgentMeta> childMetaList)
      {
        this.childMetaList = childMetaList;
      }

    public JSONObject getCustomMetaObject()
      {
        return customMetaObject;
      }

    public void setCustomMetaObject(JSONObject customMetaObject)
      {
        this.customMetaObject = customMetaObject;
      }

    public AgentMeta()
      {

      }
    
    /**
     * Always sets replicationType to ALL_REPLICATION (0) instead of taking it as a parameter.
     */
    public AgentMeta(String metaKey, String parentMetaKey, int nodeType, String metaPath, List<AgentMeta> childMetaList,
        JSONObject customMetaObject)
      {
        this.metaKey = metaKey;
        this.parentMetaKey = parentMetaKey;
        this.nodeType = nodeType;
        this.metaPath = metaPath;
        this.replicationType=AgentMetaConstants.ALL_REPLICATION;
        this.childMetaList = childMetaList;
        this.customMetaObject = customMetaObject;
      }

    /**
     * Leaves nodeType and replicationType at 0 and the child list and custom object null; 0 equals
     * both ROOT_NODE and ALL_REPLICATION.
     */
    public AgentMeta(String metaKey, String parentMetaKey, String metaPath)
      {
        this.metaKey = metaKey;
        this.parentMetaKey = parentMetaKey;
        this.metaPath = metaPath;
      }
  }
