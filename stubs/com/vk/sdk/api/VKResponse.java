// Stand-in for the VK SDK answer to a request; only the raw JSON text is kept.
package com.vk.sdk.api;

public class VKResponse {
    public String responseString;

    public VKResponse(String responseString) {
        this.responseString = responseString;
    }
}
