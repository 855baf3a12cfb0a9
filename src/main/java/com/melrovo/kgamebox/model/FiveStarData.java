package com.melrovo.kgamebox.model;

/**
 * The five ability values drawn on the star chart, with one label per axis.
 */
public class FiveStarData extends BaseModel {
    private float valueOne;
    private float valueTwo;
    private float valueThree;
    private float valueFour;
    private float valueFive;
    /**
     * One label per axis, indexed 0 to 4 in the order of the five values.
     */
    private String[] labels;

    public float getValueOne() {
        return valueOne;
    }

    public float getValueTwo() {
        return valueTwo;
    }

    public float getValueThree() {
        return valueThree;
    }

    public float getValueFour() {
        return valueFour;
    }

    public float getValueFive() {
        return valueFive;
    }

    public String[] getLabels() {
        return labels;
    }

    public FiveStarData(float valueOne, float valueTwo, float valueThree, float valueFour, float valueFive, String[] labels) {
        this.valueOne = valueOne;
        this.valueTwo = valueTwo;
        this.valueThree = valueThree;
        this.valueFour = valueFour;
        this.valueFive = valueFive;
        // The caller's array is stored as given. Later changes to that array show here; only
        // copyOf clones it.
        this.labels = labels;
    }

    /**
     * A separate copy, so animating one does not change the other; null gives null.
     */
    public static FiveStarData copyOf(FiveStarData data) {
        if (data == null) {
            return null;
        }
        // The label array is cloned so two copies never share it. The label strings themselves are
        // shared.
        return new FiveStarData(data.valueOne, data.valueTwo, data.valueThree, data.valueFour, data.valueFive,
                data.labels == null ? null : data.labels.clone());
    }

    /**
     * The label of axis index, or "" when there is none.
     */
    public String getLabel(int index) {
        return labels != null && index >= 0 && index < labels.length ? labels[index] : "";
    }
}
