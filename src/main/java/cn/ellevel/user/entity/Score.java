/*
 * Holds a float score with optional icon id and name. The one-argument and empty constructors
 * leave iconId 0 and scoreName null.
 */
package cn.ellevel.user.entity;

public class Score {

    public Score(float score, int iconId, String scoreName) {
        this.score = score;
        this.iconId = iconId;
        this.scoreName = scoreName;
    }

    public Score(float score) {
        this.score = score;
    }
    public Score(){}

    /**
     * 分数
     */
    public float score;
    public int iconId;
    public String scoreName;
}
