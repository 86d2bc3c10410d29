// Plain stand-in for Sceneform's ModelRenderable, written for this app: only the members the app
// calls. build() checks that the model resource opens (the model itself is not read: nothing is
// rendered) and answers a renderable with a material of its own.
package com.google.ar.sceneform.rendering;

import android.content.Context;

import java.util.concurrent.CompletableFuture;

public class ModelRenderable extends Renderable {
    ModelRenderable(Material material) {
        super(material);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private Context context;
        private int resourceId;

        public Builder setSource(Context context, int resourceId) {
            this.context = context;
            this.resourceId = resourceId;
            return this;
        }

        public CompletableFuture<ModelRenderable> build() {
            CompletableFuture<ModelRenderable> result = new CompletableFuture<>();
            try {
                context.getResources().openRawResource(resourceId).close();
                result.complete(new ModelRenderable(new Material()));
            } catch (Exception e) {
                result.completeExceptionally(e);
            }
            return result;
        }
    }
}
