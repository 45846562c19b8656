/*
 * Fixed-capacity FIFO byte ring buffer; every method synchronizes on the instance, so one thread
 * can put while another gets.
 */
package drabeVan.network;

public class CircBuf {
	
	private int size, head, tail, count;
	private byte bytes[];
	
	public CircBuf(int size)
	{
		this.size = size;
		head = 0;
		tail = 0;
		count = 0;
		bytes = new byte[size];
	}
	
	public synchronized boolean putByte(byte b)
	{
		// When full, the new byte is rejected with false; the oldest is never overwritten.
		if (count == size) return false;
		bytes[head] = b;
		head++;
		head %= size;
		count++;
		return true;
	}
	
	public synchronized short getByte()
	{
		if (count == 0) return -1;
		// The 0xff mask returns 0-255, which keeps -1 free to mean empty.
		short b = bytes[tail];
		tail++;
		tail %= size;
		count--;
		return (short) (b & 0xff);
	}
	
	public synchronized void emptyBuffer()
	{
		head = 0;
		tail = 0;
		count = 0;
	}
	
	public synchronized int getSize()
	{
		return size;	
	}
	
	public synchronized int getCount()
	{
		return count;	
	}

}
