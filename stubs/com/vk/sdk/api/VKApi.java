// Stand-in for the VK SDK API method groups; only wall.post is here.
package com.vk.sdk.api;

public class VKApi {
    public static Wall wall() {
        return new Wall();
    }

    public static class Wall {
        public VKRequest post(VKParameters parameters) {
            return new VKRequest("wall.post", parameters);
        }
    }
}
