// Stand-in for Create's KineticNetwork: a shaft network: source speed, stress capacity, members' stress.
package com.simibubi.create.content.kinetics;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import java.util.*;

public class KineticNetwork {
    public static final Map<Long, KineticNetwork> NETWORKS = new HashMap<>();
    public final Long id;
    public final Map<KineticBlockEntity, Float> members = new LinkedHashMap<>();
    /**
     * The capacity is fixed by source; Create's network sums it from its generating members.
     */
    private float speed, capacity;

    public KineticNetwork(Long id) { this.id = id; }

    // Host-only: a network driven at speed with this stress capacity; join adds shafts to it.
    public static KineticNetwork source(float speed, float capacity) {
        KineticNetwork n = new KineticNetwork(NETWORKS.size() + 1L);
        n.speed = speed;
        n.capacity = capacity;
        NETWORKS.put(n.id, n);
        return n;
    }

    public KineticNetwork join(KineticBlockEntity... bes) {
        for (KineticBlockEntity be : bes) be.setNetwork(id);
        setSourceSpeed(speed);
        return this;
    }

    public void setSourceSpeed(float speed) {
        this.speed = speed;
        for (KineticBlockEntity be : members.keySet()) {
            float prev = be.getSpeed();
            be.setSpeed(speed);
            be.onSpeedChanged(prev);
            be.sendData();
        }
        updateStress();
    }

    public void add(KineticBlockEntity be) { members.putIfAbsent(be, be.calculateStressApplied()); updateStress(); }
    /**
     * Leaves an empty network in NETWORKS; Create's version removes the network once its last
     * member leaves.
     */
    public void remove(KineticBlockEntity be) { members.remove(be); updateStress(); }
    public void updateStressFor(KineticBlockEntity be, float stress) { members.put(be, stress); updateStress(); }

    public float calculateStress() {
        float s = 0;
        for (Map.Entry<KineticBlockEntity, Float> e : members.entrySet()) s += e.getValue() * Math.abs(e.getKey().getTheoreticalSpeed());
        return s;
    }

    public void updateStress() {
        float stress = calculateStress();
        for (KineticBlockEntity be : members.keySet().toArray(new KineticBlockEntity[0])) be.updateFromNetwork(capacity, stress, members.size());
    }
}
