/*
 * Shared codes for the agent metadata tree: node-type ints, JSON key names for metadata entries,
 * and the replication code.
 */
package com.me.eafw.meta;

/**
 * Constants for new metadata structure of agent.
 * 
 * 
 *
 */
public class AgentMetaConstants
  {

    public static final int ROOT_NODE = 0;
    public static final int PARENT_NODE = 1;
    public static final int CHILD_NODE = 2;

    public static final String META_FILE_ID = "file_id";
    public static final String META_FILE_KEY = "file_key";
    public static final String META_FILE_PATH = "file_path";
    public static final String META_NODE_TYPE = "node_type";
    /**
     * The last-modified time is stored under the key version.
     */
    public static final String META_LAST_MODIFIED_TIME="version";
    public static final String REPLICATION_TYPE = "replication_type";
    public static final String ROOT_KEY = "root";

    /**
     * Zero is also the int default, so an unset replication field reads as this value.
     */
    public static final int ALL_REPLICATION = 0;
  }
