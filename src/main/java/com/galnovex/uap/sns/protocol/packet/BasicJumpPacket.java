/*
 * Holds the id, sender and recipient that jump packets share, and generates a random UUID id when
 * none is given unless the caller turns that off. Equality and hashing use these three fields plus
 * the runtime class, so fields that exist only in subclasses do not affect them.
 */
package com.galnovex.uap.sns.protocol.packet;

import java.util.UUID;

public abstract class BasicJumpPacket extends JumpPacket {
    private static final long serialVersionUID = 738307566233002160L;
    protected String id;
    protected String from;
    protected String to;

    public BasicJumpPacket() {
        // Both constructors without an id pass generateId true, so packets built through them
        // start with a fresh UUID string.
        this(null, null, null, true);
    }

    public BasicJumpPacket(String from, String to) {
        this(null, from, to, true);
    }

    /**
     * A non-null id is kept whatever generateId says; a null id stays null only when generateId is
     * false.
     */
    public BasicJumpPacket(String id, String from, String to, boolean generateId) {
        this.id = id;
        if(this.id == null && generateId) {
            this.id = UUID.randomUUID().toString();
        }

        this.from = from;
        this.to = to;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFrom() {
        return this.from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return this.to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    /**
     * Combines from, id and to in that order with the usual 31 multiplier, counting null as 0. It
     * covers the same fields as equals, so equal packets get equal hashes.
     */
    public int hashCode() {
        byte result = 1;
        int result1 = 31 * result + (this.from == null?0:this.from.hashCode());
        result1 = 31 * result1 + (this.id == null?0:this.id.hashCode());
        result1 = 31 * result1 + (this.to == null?0:this.to.hashCode());
        return result1;
    }

    public boolean equals(Object obj) {
        if(this == obj) {
            return true;
        } else if(obj == null) {
            return false;
        } else if(this.getClass() != obj.getClass()) {
            return false;
        } else {
            BasicJumpPacket other = (BasicJumpPacket)obj;
            if(this.from == null) {
                if(other.from != null) {
                    return false;
                }
            } else if(!this.from.equals(other.from)) {
                return false;
            }

            if(this.id == null) {
                if(other.id != null) {
                    return false;
                }
            } else if(!this.id.equals(other.id)) {
                return false;
            }

            if(this.to == null) {
                if(other.to != null) {
                    return false;
                }
            } else if(!this.to.equals(other.to)) {
                return false;
            }

            return true;
        }
    }

    public String toString() {
        return "BasicJumpPacket [id=" + this.id + ", from=" + this.from + ", to=" + this.to + "]";
    }
}
