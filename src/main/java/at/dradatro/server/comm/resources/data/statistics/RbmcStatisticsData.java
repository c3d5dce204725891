/*
 * Plain holder of one ranking row: four fields behind unchecked getters and setters, all null
 * until set.
 */
package at.dradatro.server.comm.resources.data.statistics;

/**
 * One entry of a ranking: who, from where, at which rank, with which value.
 */
public class RbmcStatisticsData {
    private Integer rank;
    private String name;
    private String nationality;
    /**
     * Boxed Float, so unboxing it to a float while null throws a NullPointerException; rank is
     * boxed the same way.
     */
    private Float value;

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public Float getValue() {
        return value;
    }

    public void setValue(Float value) {
        this.value = value;
    }
}
