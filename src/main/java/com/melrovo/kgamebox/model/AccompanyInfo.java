/*
 * Holds one accompaniment track's metadata as a database model: name, image and audio paths, a
 * chorus flag, size, range, artists, an md5 string and the last play time. An instance comes from
 * one of three constructors (empty, id only, or full), and every field stays mutable through plain
 * getters and setters afterwards. Beyond holding data, the only behaviour is getDBType, which
 * reports a fixed type code to the DBModel base.
 */
package com.melrovo.kgamebox.model;

public class AccompanyInfo extends DBModel {

    private long id;
    private String name;
    private String musicImg;
    private String musicPath;
    private boolean chorus;
    private long size;
    private long range;
    private String artists;
    private String md5;
    private long lastPlaytime;

    public AccompanyInfo() {
    }

    /**
     * Builds an instance that carries only the id. Every other field keeps its default: null
     * strings, false and zero longs.
     */
    public AccompanyInfo(long id) {
        this.id = id;
    }

    /**
     * Sets all ten fields in one call, with arguments in the same order as the field declarations.
     * size, range and lastPlaytime are all long, so passing them in the wrong order still compiles
     * without error.
     */
    public AccompanyInfo(long id, String name, String musicImg, String musicPath,
            boolean chorus, long size, long range, String artists, String md5,
            long lastPlaytime) {
        this.id = id;
        this.name = name;
        this.musicImg = musicImg;
        this.musicPath = musicPath;
        this.chorus = chorus;
        this.size = size;
        this.range = range;
        this.artists = artists;
        this.md5 = md5;
        this.lastPlaytime = lastPlaytime;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMusicImg() {
        return this.musicImg;
    }

    public void setMusicImg(String musicImg) {
        this.musicImg = musicImg;
    }

    public String getMusicPath() {
        return this.musicPath;
    }

    public void setMusicPath(String musicPath) {
        this.musicPath = musicPath;
    }

    public boolean getChorus() {
        return this.chorus;
    }

    public void setChorus(boolean chorus) {
        this.chorus = chorus;
    }

    public long getSize() {
        return this.size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getRange() {
        return this.range;
    }

    public void setRange(long range) {
        this.range = range;
    }

    public String getArtists() {
        return this.artists;
    }

    public void setArtists(String artists) {
        this.artists = artists;
    }

    public String getMd5() {
        return this.md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getLastPlaytime() {
        return this.lastPlaytime;
    }

    public void setLastPlaytime(long lastPlaytime) {
        this.lastPlaytime = lastPlaytime;
    }

    /**
     * Returns the constant type code 11 to the DBModel base. FireworksModel in the same package
     * returns 0 from its own getDBType.
     */
    @Override
    public int getDBType() {
        return 11;
    }
}
