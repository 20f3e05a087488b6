/*
 * Server answer listing paints. A Paint is not an Item: it holds a list of image URLs and, once
 * downloaded, a list of local paths, so the store and adapter handle it apart from the
 * single-image kinds.
 */
package com.jallato.landscape.bedroomphotoframes.pv1.api.model;

import java.util.ArrayList;

public class PaintResponse {
    private ArrayList<Paint> paints;

    public ArrayList<Paint> getPaints() {
        return paints;
    }

    public static class Paint {
        private int id;
        private ArrayList<String> images;
        private ArrayList<String> localPaths;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public ArrayList<String> getImages() {
            return images;
        }

        public ArrayList<String> getLocalPaths() {
            return localPaths;
        }

        public void setLocalPaths(ArrayList<String> localPaths) {
            this.localPaths = localPaths;
        }
    }
}
