/*
 * Carries the total, current progress and three axis labels that ConsultingScheduleTimer fills for
 * the progress bar; toString renders all five fields as text.
 */
package com.ixrovo.aidemedical.v7.model.timer;

public class ConsultingTimeEvent {
    public long totalTime;
    public long progress;
    public String timeDisplay1;
    public String timeDisplay2;
    public String timeDisplay3;

    @Override
    public String toString() {
        return "ConsultingTimeEvent{" +
                "totalTime=" + totalTime +
                ", progress=" + progress +
                ", timeDisplay1='" + timeDisplay1 + '\'' +
                ", timeDisplay2='" + timeDisplay2 + '\'' +
                ", timeDisplay3='" + timeDisplay3 + '\'' +
                '}';
    }
}
