// Stand-in for Play Games Services' Leaderboards API (a game server, not served by any registry here).
// Leaderboards are held in memory and filled only by submitScore; a leaderboard exists once a score
// was submitted to it. Each player's best score counts, ranked highest first.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Leaderboards {
    /** The status of a load from a leaderboard that the service does not hold. */
    private static final int STATUS_UNKNOWN_LEADERBOARD = 1;

    private final Map<String, List<LeaderboardScore>> boards = new HashMap<>();

    public interface LoadScoresResult {
        Status getStatus();

        LeaderboardScoreBuffer getScores();
    }

    public synchronized void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        List<LeaderboardScore> scores = boards.computeIfAbsent(leaderboardId, id -> new ArrayList<>());
        int index = indexOf(scores, client);
        if (index >= 0) {
            if (scores.get(index).getRawScore() >= score) {
                return;
            }
            scores.remove(index);
        }
        scores.add(new LeaderboardScore(client.getPlayer(), score, System.currentTimeMillis(), 0));
        scores.sort(Comparator.comparingLong(LeaderboardScore::getRawScore).reversed());
    }

    public PendingResult<LoadScoresResult> loadTopScores(GoogleApiClient client, String leaderboardId, int span,
                                                        int leaderboardCollection, int maxResults, boolean forceReload) {
        return load(leaderboardId, 0, maxResults);
    }

    /** The page of maxResults scores with the signed-in player in its middle. */
    public synchronized PendingResult<LoadScoresResult> loadPlayerCenteredScores(GoogleApiClient client, String leaderboardId, int span,
                                                                                int leaderboardCollection, int maxResults, boolean forceReload) {
        int index = boards.containsKey(leaderboardId) ? indexOf(boards.get(leaderboardId), client) : -1;
        int start = Math.max(0, index - maxResults / 2);
        return load(leaderboardId, start, start + maxResults);
    }

    /** The maxResults scores after the buffer (pageDirection 0) or before it (1). */
    public PendingResult<LoadScoresResult> loadMoreScores(GoogleApiClient client, LeaderboardScoreBuffer buffer,
                                                         int maxResults, int pageDirection) {
        if (pageDirection == 0) {
            int start = buffer.start + buffer.scores.size();
            return load(buffer.leaderboardId, start, start + maxResults);
        }
        return load(buffer.leaderboardId, Math.max(0, buffer.start - maxResults), buffer.start);
    }

    private static int indexOf(List<LeaderboardScore> scores, GoogleApiClient client) {
        for (int i = 0; i < scores.size(); i++) {
            if (scores.get(i).getScoreHolder().getPlayerId().equals(client.getPlayer().getPlayerId())) {
                return i;
            }
        }
        return -1;
    }

    private synchronized PendingResult<LoadScoresResult> load(String leaderboardId, int start, int end) {
        List<LeaderboardScore> scores = boards.get(leaderboardId);
        final Status status = new Status(scores == null ? STATUS_UNKNOWN_LEADERBOARD : 0);
        List<LeaderboardScore> page = new ArrayList<>();
        for (int i = start; scores != null && i < Math.min(end, scores.size()); i++) {
            LeaderboardScore s = scores.get(i);
            page.add(new LeaderboardScore(s.getScoreHolder(), s.getRawScore(), s.getTimestampMillis(), i + 1));
        }
        final LeaderboardScoreBuffer buffer = new LeaderboardScoreBuffer(leaderboardId, start, page);
        return new PendingResult<LoadScoresResult>(new LoadScoresResult() {
            @Override
            public Status getStatus() {
                return status;
            }

            @Override
            public LeaderboardScoreBuffer getScores() {
                return buffer;
            }
        });
    }
}
