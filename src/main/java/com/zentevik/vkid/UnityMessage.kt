/*
 * Collects named values for one plugin and sends them as a single JSON string to the fixed
 * receiver "Plugins"/"OnDataReceive" through UnityReflection. put and putJson both return the same
 * instance, so calls can be chained before send. The payload has the form {"name": pluginName,
 * "data": {...}}; if building it throws JSONException, an "error" text replaces "data".
 */
package com.zentevik.vkid

import java.io.Serializable
import org.json.JSONException
import org.json.JSONObject

class UnityMessage( private val pluginName:String){
    private val unityGameObjectName:String = "Plugins"
    private val receiverMethodName:String = "OnDataReceive"
    /**
     * Putting a name that is already present overwrites the earlier value.
     */
    private val params: MutableMap<String?, Any?> = HashMap()

    fun put(name:String?, value:Serializable?): UnityMessage {
        params[name] = value
        return this;
    }

    fun putJson(name:String, json:JSONObject): UnityMessage {
        params[name] = json
        return this;
    }

    fun send(){
        try {
            val response = JSONObject()
            response.put("name", pluginName)
            // A JSONException thrown while the map is turned into JSON is caught below, and an
            // error reply is sent instead.
            response.put("data", JSONObject(params.toMap()))
            UnityReflection.SendMessage(unityGameObjectName, receiverMethodName, response.toString());
        } catch (ex:JSONException){
            val response = JSONObject()
            response.put("name", pluginName)
            response.put("error", "Failed to create JSON: ${ex.message}")
            UnityReflection.SendMessage(unityGameObjectName, receiverMethodName, response.toString());
        }
    }
}
