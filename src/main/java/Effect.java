/**
 * A timed effect on a character: its template, when it began and how long it lasts (seconds), and
 * its parameter.
 */
public final class Effect {
    public static EffectTemplate[] records;
    public EffectTemplate template;
    public int timeStart;
    public int timeLength;
    public short param;

    // timeLength comes in milliseconds, as the server sends it.
    public Effect(byte templateId, int timeStart, int timeLength, short param) {
        // records must already hold the templates, since the id is used directly as an index.
        this.template = records[templateId];
        this.timeStart = timeStart;
        // Integer division drops the rest: 5500 ms becomes 5 seconds, and 999 ms becomes 0.
        this.timeLength = timeLength / 1000;
        this.param = param;
    }
}
