/**
 * Plays a shot forward on private copies of the balls and reports whether it would pocket a ball
 * cleanly. simulateShot copies positions and masses, gives the zero-mass ball the shot's velocity,
 * then repeats update. update runs advance (four substeps of movement, pocket and cushion checks,
 * and pairwise collisions), then applyFriction, which slows each ball and reports whether any
 * still moves. advance and pocketBall record events in the flags bits and in collisionCount and
 * pocketCount, which simulateShot checks after every step to stop early.
 */
public class ShotSimulator {
	private Particle[] balls;
	private boolean moving;
	private int flags;
	/**
	 * pocketCount counts cushion bounces; both counters start at 0 and drop to -100 when an object
	 * ball is pocketed.
	 */
	private int collisionCount, pocketCount;
	public ReadyFlag clock = new ReadyFlag();
	
	private Particle[] removeBall(Particle[] list, Particle remove) {
		for (int i = 0; i < list.length; i++) {
			if (list[i] == remove) {
				Particle[] result = new Particle[list.length-1];
				System.arraycopy(list, 0, result, 0, i);
				System.arraycopy(list, i+1, result, i, list.length-i-1);
				return result;
			}
		}
		return list;
	}
	
	private void pocketBall(Particle p, int pocket) {
		balls = removeBall(balls, p);
		flags |= 0x0004;
		// The zero-mass ball is the one given the shot velocity; pocketing it sets 0x0008, which
		// ends the simulation with false.
		if (p.mass == 0) flags |= 0x0008;
		else {
			pocketCount = -100;
			collisionCount = -100;
		}
	}
	
	private void advance() {
		for (int step = 0; step < 4; step++) {
			Particle p;
			for (int i = 0; i < balls.length; i++) {
				p = balls[i];
				// Each substep moves a truncated quarter of the velocity: velX 7 gives 1 per
				// substep, so 4 in total.
				p.posX += p.velX/4;
				p.posY += p.velY/4;
				p.normalizeSigns();
				
				if (p.posX < 2048 && p.posY >= 6272) {
					if (p.posY > 7552) {
						pocketBall(p, 4+(p.flags&0x0002)/2);
						// the list shrank, so the next ball now sits at this index
						i--;
						continue;
					}
					if (p.bounceOff(2048, 7552)) {
						flags |= 0x0002;
						pocketCount++;
					}
				} else if (p.posX >= 9600 && p.posY >= 4992) {
					if (p.posX + p.posY > 17152) {
						pocketBall(p, p.flags);
						// the list shrank, so the next ball now sits at this index
						i--;
						continue;
					}
					if (p.bounceOff(9600, 7552) || p.bounceOff(12160, 4992)) {
						flags |= 0x0002;
						pocketCount++;
					} 
				} else if (p.posX >= 10880 && p.velX > 0) {
					p.velX = -p.velX;
					flags |= 0x0002;
					pocketCount++;
				} else if (p.posY >= 6272 && p.velY > 0) {
					p.velY = -p.velY;
					flags |= 0x0002;
					pocketCount++;
				}
				p.restoreSigns();
			}
			int listLength = balls.length;
			for (int i = 0; i < listLength; i++) {
				p = balls[i];
				for (int j = i+1; j < listLength; j++) {
					Particle p2 = balls[j];
					int dx = p.posX - p2.posX;
					if (dx > 2560 || dx < -2560) continue;
					int dy = p.posY - p2.posY;
					if (dy > 2560 || dy < -2560) continue;
					int dist2d = dx*dx + dy*dy;
					// Balls interact only when their centres are within 2560 units (2560 squared
					// is 6553600); zero distance is skipped to avoid dividing by it.
					if (dist2d > 6553600 || dist2d == 0) continue;
					int cvx = (p.velX + p2.velX)/2;
					int cvy = (p.velY + p2.velY)/2;
					int rvx = p.velX - cvx;
					int rvy = p.velY - cvy;
					// Skips pairs with no relative motion or already moving apart.
					if (rvx == 0 && rvy == 0 || (dx*rvx + dy*rvy) > 0) continue;
					// Reverses the relative velocity's component along the line of centres and
					// keeps the tangential part, using long arithmetic. With dx 2000, dy 0 and rvx
					// -100: newx = (-4000000 x -100) / 4000000 = 100.
					long newx = (((long)dy)*dy-((long)dx)*dx) * rvx 
								+ (-2*(long)dx*dy) * rvy;
					long newy = (-2*(long)dx*dy) * rvx 
								- (((long)dy)*dy-((long)dx)*dx) * rvy;
					newx /= dist2d;
					newy /= dist2d;
					p2.velX = cvx - (int)newx;
					p2.velY = cvy - (int)newy;
					p.velX = cvx + (int)newx;
					p.velY = cvy + (int)newy;
					flags |= 0x0001;
					collisionCount++;
				}
			}
		}
	}

	private boolean applyFriction() {
		boolean motion = false;
		int listLength = balls.length;
		for (int i = 0; i < listLength; i++) {
			Particle p = balls[i];
			int v_sq = p.velX*p.velX + p.velY*p.velY;
			int v_xm = (p.velX >= 0) ? p.velX : -p.velX;
			int v_ym = (p.velY >= 0) ? p.velY : -p.velY;
			// calculate approx. magnitude, binary search between true mag and approx. mag
			int m1 = (v_xm >= v_ym) ? v_xm : v_ym;
			int m2 = v_xm + v_ym;
			// m1 starts at or below the true speed and m2 at or above it; for velocities 300 and
			// 400, the search ends with m2 at 501.
			while (m2 - m1 > 1) {
				int n = (m1 + m2) / 2;
				if (n*n > v_sq) m2 = n;
				else m1 = n;
			}
			if (m2 <= 32 /* sensitivity is 5 bits */) {
				// if low enough, it stops; otherwise, subtract a constant from speed
				p.velX = 0;
				p.velY = 0;
			} else {
				// computing in i(j)-hat direction
				p.velX -= (p.velX * 32) / m2;
				p.velY -= (p.velY * 32) / m2;
			}
			if (p.velX != 0 || p.velY != 0) motion = true;
		}
		return motion;
	}
	
	private void update() {
		advance();
		moving = applyFriction();
	}
	
	boolean simulateShot(Particle[] src, int angle, int speed) {
		collisionCount = 0;
		pocketCount = 0;
		balls = new Particle[src.length];
		for (int i = 0; i < src.length; i++) {
			balls[i] = new Particle(src[i].posX, src[i].posY, src[i].mass);
			if (src[i].mass == 0) {
				// The shift by 8 rounds down: a product of 1000 gives -1000 >> 8 = -4.
				balls[i].velX = -(speed * TrigTable.cos(angle)) >> 8;
				balls[i].velY = -(speed * TrigTable.sin(angle)) >> 8;
			}
		}
		moving = true;
		flags = 0;
		while (true) {
			if (!moving) return (flags&0x0004) != 0;
			clock.awaitReady();
			update();
			if (pocketCount > 1) return false;
			if (collisionCount > 1) return false;
			if ((flags&0x0008) != 0) return false;
		}
	}
}
