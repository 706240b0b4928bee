/*
 * Plain holder of an id, an Android image, a title and a description.
 */
package br.com.quarerel.app.model;

import android.media.Image;

public class Banners {
    private Long id;
    private Image image;
    private String title;
    private String description;
}
