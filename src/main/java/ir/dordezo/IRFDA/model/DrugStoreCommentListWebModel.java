/*
 * Holds a pharmacy's comment list, its comment count, the current user's score and per-score vote
 * counts inside a result object that extends WebResult, and derives an average score as a sum and
 * a count.
 */
package ir.dordezo.IRFDA.model;

import ir.dordezo.IRFDA.utility.RatePair;

import java.io.Serializable;
import java.util.List;

public class DrugStoreCommentListWebModel extends WebResult implements Serializable
{
	private InnerClass Result;

	public InnerClass getResult()
	{
		return Result;
	}

	public void setResult(InnerClass result)
	{
		Result = result;
	}

	public class InnerClass implements Serializable
	{
		private List<Comment> comments;
		private Integer commentCount;
		private Integer currentUserScore;

		private List<Integer> pharmacyScores;

		// Weighted score sum (score value = index + 1) and total vote count, never zero
		public RatePair<Integer, Integer> getAverageScore()
		{
			// pharmacyScores must be non-null, since size is called on it directly.
			int total = 0;
			int s = 0;
			for (int i = 0; i < pharmacyScores.size(); i++)
			{
				// With counts [2, 0, 1], s is 2*1 + 0*2 + 1*3 = 5 and total is 3, so the average
				// is 5/3.
				s += pharmacyScores.get(i) * (i + 1);
				total += pharmacyScores.get(i);
			}
			// An empty list, or counts that are all zero, gives an s of 0 with total forced to 1,
			// so s / total is 0 rather than a division by zero.
			if (total == 0)
				total = 1;
			return new RatePair<>(s, total);
		}

		public Integer getCommentCount()
		{
			return commentCount;
		}

		public List<Comment> getComments()
		{
			return comments;
		}

		public Integer getCurrentUserScore()
		{
			return currentUserScore;
		}

		public List<Integer> getPharmacyScores()
		{
			return pharmacyScores;
		}

		public void setCommentCount(Integer commentCount)
		{
			this.commentCount = commentCount;
		}

		public void setComments(List<Comment> comments)
		{
			this.comments = comments;
		}

		public void setCurrentUserScore(Integer currentUserScore)
		{
			this.currentUserScore = currentUserScore;
		}
	}
}
