// Stand-in for Create: a kinetic network; capacity and stress are members' values per RPM times |speed|
package com.simibubi.create.content.kinetics;

import java.util.HashMap;
import java.util.Map;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

public class KineticNetwork {
    public Long id;
    public boolean initialized;
    /** Generators and their added capacity per RPM. */
    public Map<KineticBlockEntity, Float> sources = new HashMap<>();
    /** Every member and its stress impact per RPM. */
    public Map<KineticBlockEntity, Float> members = new HashMap<>();

    public KineticNetwork() {
    }

    public void addSilently(KineticBlockEntity be, float lastCapacity, float lastStress) {
        if (be.isSource()) sources.put(be, lastCapacity);
        members.put(be, lastStress);
    }

    /**
     * Adding, removing or updating stress here never recomputes the totals or sends them to
     * members, while Create's network syncs members so their overstressed state follows.
     */
    public void add(KineticBlockEntity be) {
        addSilently(be, be.calculateAddedStressCapacity(), be.calculateStressApplied());
    }

    public void remove(KineticBlockEntity be) {
        sources.remove(be);
        members.remove(be);
    }

    public void updateStressFor(KineticBlockEntity be, float stress) {
        members.put(be, stress);
    }

    public float calculateCapacity() {
        float capacity = 0;
        for (KineticBlockEntity be : sources.keySet())
            capacity += getActualCapacityOf(be);
        return capacity;
    }

    public float calculateStress() {
        float stress = 0;
        for (KineticBlockEntity be : members.keySet())
            stress += getActualStressOf(be);
        return stress;
    }

    public float getActualCapacityOf(KineticBlockEntity be) {
        Float capacity = sources.get(be);
        return capacity == null ? 0 : capacity * Math.abs(be.getGeneratedSpeed());
    }

    public float getActualStressOf(KineticBlockEntity be) {
        Float stress = members.get(be);
        return stress == null ? 0 : stress * Math.abs(be.getTheoreticalSpeed());
    }

    public int getSize() {
        return members.size();
    }
}
