/*
 * Loads a fixed set of GIFs once from the classpath root, when the class is first initialised, and
 * shares them through public static fields.
 */
package dk.cyvatec.JavaTunes;

import java.awt.Image;

import javax.swing.ImageIcon;

public class Icons {
	public static Image cdImage = new ImageIcon(ClassLoader.getSystemResource("cd.gif")).getImage();
	public static Image nodeImage = new ImageIcon(ClassLoader.getSystemResource("node.gif")).getImage();
	public static Image statImage = new ImageIcon(ClassLoader.getSystemResource("stat.gif")).getImage();
	public static Image iconImage = new ImageIcon(ClassLoader.getSystemResource("icon.gif")).getImage();
	public static Image micImage = new ImageIcon(ClassLoader.getSystemResource("mic.gif")).getImage();
	public static Image starImage = new ImageIcon(ClassLoader.getSystemResource("star.gif")).getImage();
	public static Image rssImage = new ImageIcon(ClassLoader.getSystemResource("rss.gif")).getImage();
	/**
	 * Kept as an ImageIcon instead of an Image, so it can go straight to Swing components that
	 * take an Icon.
	 */
	public static ImageIcon deleteIcon = new ImageIcon(ClassLoader.getSystemResource("delete.gif"));
}
