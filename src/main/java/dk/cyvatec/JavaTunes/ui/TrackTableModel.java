/*
 * A table model over a Vector of QueueEntry pairs, with each entry's first and second file name as
 * the two columns. The Vector is the caller's own, and each mutator changes it and fires the
 * matching event so the table redraws only what changed.
 */
package dk.cyvatec.JavaTunes.ui;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import dk.cyvatec.JavaTunes.model.QueueEntry;

class TrackTableModel extends AbstractTableModel
{
    private Vector tracks;

	private String[] columnNames = {"File 1", "File 2"};


    public TrackTableModel(Vector tracks)
    {
    	this.tracks = tracks;
    }

    public int getColumnCount() { return columnNames.length; }

    public String getColumnName(int col) { return columnNames[col]; }
    public int getRowCount() { return tracks.size(); }

    public QueueEntry getTrack(int r)
    {
    	return (QueueEntry)tracks.get(r);
    }

    public void removeTrack(QueueEntry qe)
    {
    	// The row has to be found before removal, because the entry can no longer be located
    	// afterwards.
    	int row = tracks.indexOf(qe);
    	tracks.remove(qe);
    	this.fireTableRowsDeleted(row, row);
    }
    
    public void clearTracks()
    {
   		tracks.clear();
   		this.fireTableDataChanged();
    }
    
    public void addTrack(QueueEntry qe)
    {
    	tracks.add(qe);
    	// After add, the new entry is at the last index, size minus one.
    	this.fireTableRowsInserted(tracks.size() - 1, tracks.size() - 1);
    }
    
    @Override
	public Object getValueAt(int row, int col) 
	{	
        QueueEntry e = (QueueEntry)tracks.get(row);
        
        // Any column other than 0 gets the second file's name.
        if(col == 0)
        	return e.getFirst().getFileName();
        else
        	return e.getSecond().getFileName();
	}
}
