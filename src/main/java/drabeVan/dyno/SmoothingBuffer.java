/*
 * Keeps a running mean of the last size values in a ring buffer, updating the sum incrementally
 * instead of re-adding.
 */
package drabeVan.dyno;

public class SmoothingBuffer {

	private int size;
	private double sum;
	private double smoothVal;
	private double[] accum;
	private int head;
	private int count;
	
	public SmoothingBuffer(int size) {
		this.size = size;
		reset();
	}
	
	public void reset() {
		sum = 0.0;
		smoothVal = 0.0;
		head = 0;
		count = 0;
		accum = new double[size];
		// TODO: Is the above line even necessary?
		for (int i = 0; i < accum.length; i++) {
			accum[i] = 0.0;
		}
	}
	
	public double addVal(double val) {
		sum += val;
		sum -= accum[head];
		accum[head] = val;
		
		head++;
		head %= size;
		// Until full it divides by count: size 3 fed 3, 6, 9, 12 yields 3, 4.5, 6, 9.
		if (count < size) {
			count++;
			smoothVal = sum / (double) count;
		} else {
			smoothVal = sum / (double) size;
		}
		
		return smoothVal;
	}
	
	public double getSmoothVal() {
		return smoothVal;
	}
	
}
