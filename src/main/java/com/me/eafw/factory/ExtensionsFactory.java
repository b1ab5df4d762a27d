/*
 * Contract for storing extension JSON in a customer's space and for reading an extension's
 * version, edited state and installed ID by UUID.
 */
package com.me.eafw.factory;

import org.json.JSONObject;

public interface ExtensionsFactory
{
    JSONObject insertExtensionsIntoCustomerSpace (JSONObject extensionsObject, String UUID,Long customerID, Boolean isTelemetry,String extensionsType) throws Exception;
   
    Long getExtensionVersion(String UUID);
    
    Boolean checkExtensionEdited(String UUID);
    
    public Long getExtensionInstalledID(String UUID, Long customerID);
}
