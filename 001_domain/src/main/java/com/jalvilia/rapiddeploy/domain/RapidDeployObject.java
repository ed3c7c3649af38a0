package com.jalvilia.rapiddeploy.domain;

import jakarta.persistence.Column;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.MappedSuperclass;

import java.io.Serializable;

/**
 * Base of the objects keyed by a generated ID. Each entity subclass declares the generator named
 * "RapidDeployObject_Gen" with its own sequence. Objects that are never saved, such as the wmb
 * beans, keep a null id, so two null ids compare and test equal and subclasses add their own keys.
 */
@MappedSuperclass
public abstract class RapidDeployObject<T extends RapidDeployObject<T>> implements Serializable, Comparable<T>
{
    private static final long serialVersionUID = 3297126524624471802L;

    @Id
    @GeneratedValue(generator = "RapidDeployObject_Gen")
    @Column(name = "ID")
    protected Long id;

    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    // A null id sorts before any saved id; two null ids give 0.
    public int compareTo(T other)
    {
        // other must not be null; a null argument throws NullPointerException before any id is
        // compared.
        Long otherId = other.getId();
        if (id == null)
            return (otherId == null) ? 0 : -1;
        if (otherId == null)
            return 1;
        return id.compareTo(otherId);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        // Accepts subclasses, such as persistence proxies, as the entity subclasses do.
        if (obj == null || !getClass().isAssignableFrom(obj.getClass()))
            return false;
        RapidDeployObject<?> other = (RapidDeployObject<?>) obj;
        if (id == null)
            return other.id == null;
        return id.equals(other.id);
    }

    /**
     * Built from the id alone, matching equals: a null id gives 31, and id 5 gives 31 + 5 = 36.
     * The hash changes once an id is assigned, so add an object to a hash set only after it has
     * one.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        return prime + ((id == null) ? 0 : id.hashCode());
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName() + "[id=" + id + "]";
    }
}
