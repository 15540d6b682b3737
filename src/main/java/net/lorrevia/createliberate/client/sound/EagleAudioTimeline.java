/*
 * Gives the tick to seek to in a flyby recording: flight age plus the clip's pass tick minus 28,
 * floored at 0, so unknown ids return the age.
 */
package net.lorrevia.createliberate.client.sound;

public final class EagleAudioTimeline {
	private EagleAudioTimeline() {}

	public static int recordingTick(String soundId, int flightAge) {
		int passTick = switch (soundId) {
			case "createliberate:hd2/eagle/flyby_1", "createliberate:hd2/eagle/flyby_2" -> 95;
			case "createliberate:hd2/eagle/flyby_rocket_1",
					"createliberate:hd2/eagle/flyby_rocket_2" -> 55;
			default -> 28;
		};
		return Math.max(0, flightAge + passTick - 28);
	}
}
