/*
 * Carries the named byte sections of a log file (log, info, map, input, output and a version flag)
 * as entries of a string-keyed map. Typed put and get methods fix the key used for each section,
 * so callers never spell out the keys themselves.
 */
package drabeVan.model;

import java.util.HashMap;

public class LogDataHashMap extends HashMap<String, byte[]> {
    private final String LOG_KEY   = "log";
    private final String INFO_KEY  = "info";
    private final String MAP_KEY   = "map";
    private final String INPUT_KEY = "input";
    private final String OUTPUT_KEY = "output";
    private final String VERSION_TWO_KEY = "V2";
    
    public void putLog(byte[] log){put(LOG_KEY, log);}
    public void putInfo(byte[] info){put(INFO_KEY, info);}
    public void putMap(byte[] map){put(MAP_KEY, map);}
    public void putInput(byte[] input){put(INPUT_KEY, input);}
    public void putOutput(byte[] output){put(OUTPUT_KEY, output);}
    public void putVersionTwo(byte[] v2){put(VERSION_TWO_KEY, v2);}
    
    public byte[] getLog(){return get(LOG_KEY);}
    public byte[] getInfo(){return get(INFO_KEY);}
    public byte[] getMap(){return get(MAP_KEY);}
    public byte[] getInput(){return get(INPUT_KEY);}
    public byte[] getOutput(){return get(OUTPUT_KEY);}
    /**
     * Reads only the first byte of the V2 entry, so the entry must be present and non-empty; the
     * result is true only when that byte is 1.
     */
    public boolean getVersionTwo(){return get(VERSION_TWO_KEY)[0] == 1;}
}
