/*
 * Callback telling whether a tournament is active once its status changes.
 */
package com.meltedex.worker;

public interface TournamentStatusListener {
	void tournamentStatusChanged(boolean tournamentActive);
}
