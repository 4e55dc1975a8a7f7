/*
 * Event carrying one or more positions and a flag for whether the change is remote, which is false
 * unless given. The single-position constructors wrap the position in a one-element array. The
 * event source is then a separate array from the one getPositions returns, though both hold the
 * same position.
 */
package com.brirador.base;

import java.util.EventObject;

public class PositionEvent extends EventObject
{
    private Position[] positions;
    private boolean remote = false;

    public PositionEvent(Position position)
    {
    	this(position, false);
    }

    public PositionEvent(Position[] positions)
    {
    	this(positions, false);
    }

    public PositionEvent(Position position, boolean remote)
    {
        super(new Position[]{position});
        this.positions = new Position[] { position };
        this.remote = remote;
    }

    public PositionEvent(Position[] positions, boolean remote)
    {
        super(positions);
        this.positions = positions;
        this.remote = remote;
    }

    public boolean getRemote()
    {
    	return remote;
    }
    
    public Position[] getPositions()
    {
        return positions;
    }

}
